/*
 * Holds one product's listing data (id, name, image, rating and three prices) with plain
 * accessors.
 */
package com.obnolia.gou.korea.model;

public class Goods {

  /**
   * id is an int and reads 0 until set.
   */
  private int id;
  /** 市场价 **/
  private double shop_price;
  /** 名称 **/
  private String name;
  /** 图片 **/
  private String img;
  /** 评论星 **/
  private double comment_star;
  /** 促销价 **/
  private double promote_price;
  /** 现价 **/
  private double price;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public double getShop_price() {
    return shop_price;
  }

  public void setShop_price(double shop_price) {
    this.shop_price = shop_price;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getImg() {
    return img;
  }

  public void setImg(String img) {
    this.img = img;
  }

  /**
   * The rating is a double, so a fractional value such as 4.5 keeps its fraction.
   */
  public double getComment_star() {
    return comment_star;
  }

  public void setComment_star(double comment_star) {
    this.comment_star = comment_star;
  }

  /**
   * The shop, promote and current prices are independent doubles; nothing here orders them or
   * picks which one to show.
   */
  public double getPromote_price() {
    return promote_price;
  }

  public void setPromote_price(double promote_price) {
    this.promote_price = promote_price;
  }

  public double getPrice() {
    return price;
  }

  public void setPrice(double price) {
    this.price = price;
  }
}
