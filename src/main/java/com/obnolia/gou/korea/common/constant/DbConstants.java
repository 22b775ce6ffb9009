/*
 * Defines the database name, its version and the column names of four SQLite tables. Each table's
 * CREATE TABLE statement is assembled into a public StringBuffer by a static block when the class
 * loads. Every table uses an autoincrement _id as its primary key, separate from a plain integer
 * id column.
 */
package com.obnolia.gou.korea.common.constant;

public class DbConstants {
    public static final String DB_NAME = "taiwan.db";

    public static final int DB_VERSION = 1;

    /**
     * Appended at the end of every statement. Because it is protected, only this package and
     * subclasses can read it.
     */
    protected static final String TERMINATOR = ";";

    // 购物车活动
    public static final String SHOPPING_CAR_ACTIVITY_TABLE_TABLE_NAME = "shopping_car_activity";

    /**
     * _id is the autoincrement primary key. The id column below is an ordinary integer with no
     * uniqueness rule, so two rows may share it.
     */
    public static final String SHOPPING_CAR_ACTIVITY_TABLE_AUTO_ID = "_id";

    public static final String SHOPPING_CAR_ACTIVITY_TABLE_ID = "id";

    public static final String SHOPPING_CAR_ACTIVITY_TABLE_JS = "js";

    public static final String SHOPPING_CAR_ACTIVITY_TABLE_TAG = "tag";

    public static final String SHOPPING_CAR_ACTIVITY_TABLE_TOTAL = "total";

    public static final String SHOPPING_CAR_ACTIVITY_TABLE_TYPE = "type";

    /**
     * The buffer is filled exactly once, by the static block below. Anything appended later would
     * change the statement for every reader, since the field is final but its contents are
     * mutable.
     */
    public static final StringBuffer CREATE_SHOPPING_CAR_ACTIVITY_TABLE_SQL = new StringBuffer();

    static {
        // Static blocks run in textual order, so each block must come after the buffer and column
        // fields it reads. Otherwise those names would be forward references and would not
        // compile.
        CREATE_SHOPPING_CAR_ACTIVITY_TABLE_SQL.append("CREATE TABLE ").append(SHOPPING_CAR_ACTIVITY_TABLE_TABLE_NAME);
        CREATE_SHOPPING_CAR_ACTIVITY_TABLE_SQL.append(" (").append(SHOPPING_CAR_ACTIVITY_TABLE_AUTO_ID).append(" integer primary key autoincrement,");
        CREATE_SHOPPING_CAR_ACTIVITY_TABLE_SQL.append(SHOPPING_CAR_ACTIVITY_TABLE_ID).append(" integer,");
        CREATE_SHOPPING_CAR_ACTIVITY_TABLE_SQL.append(SHOPPING_CAR_ACTIVITY_TABLE_JS).append(" text,");
        CREATE_SHOPPING_CAR_ACTIVITY_TABLE_SQL.append(SHOPPING_CAR_ACTIVITY_TABLE_TAG).append(" text,");
        CREATE_SHOPPING_CAR_ACTIVITY_TABLE_SQL.append(SHOPPING_CAR_ACTIVITY_TABLE_TOTAL).append(" text,");
        CREATE_SHOPPING_CAR_ACTIVITY_TABLE_SQL.append(SHOPPING_CAR_ACTIVITY_TABLE_TYPE).append(" text)");
        // The finished statement reads CREATE TABLE shopping_car_activity (_id integer primary key
        // autoincrement,id integer,js text,tag text,total text,type text);
        CREATE_SHOPPING_CAR_ACTIVITY_TABLE_SQL.append(TERMINATOR);
    }

    // 购物车
    public static final String SHOPPING_CAR_TABLE_TABLE_NAME = "shopping_car";

    public static final String SHOPPING_CAR_TABLE_AUTO_ID = "_id";

    public static final String SHOPPING_CAR_TABLE_ID = "id";

    public static final String SHOPPING_CAR_TABLE_NAME = "name";

    public static final String SHOPPING_CAR_TABLE_IMG = "img";

    public static final String SHOPPING_CAR_TABLE_PRICE = "price";

    public static final String SHOPPING_CAR_TABLE_OLD_PRICE = "oldPrice";

    public static final String SHOPPING_CAR_TABLE_QUANTITY = "quantity";

    public static final String SHOPPING_CAR_TABLE_CHECKED = "checked";

    public static final String SHOPPING_CAR_TABLE_ACTIVITY_ID = "activity_id";

    public static final StringBuffer CREATE_SHOPPING_CAR_TABLE_SQL = new StringBuffer();

    static {
        CREATE_SHOPPING_CAR_TABLE_SQL.append("CREATE TABLE ").append(SHOPPING_CAR_TABLE_TABLE_NAME);
        CREATE_SHOPPING_CAR_TABLE_SQL.append(" (").append(SHOPPING_CAR_TABLE_AUTO_ID).append(" integer primary key autoincrement,");
        CREATE_SHOPPING_CAR_TABLE_SQL.append(SHOPPING_CAR_TABLE_ID).append(" integer,");
        CREATE_SHOPPING_CAR_TABLE_SQL.append(SHOPPING_CAR_TABLE_NAME).append(" text,");
        CREATE_SHOPPING_CAR_TABLE_SQL.append(SHOPPING_CAR_TABLE_IMG).append(" text,");
        // Price, old price, quantity, checked and activity id are all declared text, so readers
        // must convert them to numbers or flags themselves.
        CREATE_SHOPPING_CAR_TABLE_SQL.append(SHOPPING_CAR_TABLE_PRICE).append(" text,");
        CREATE_SHOPPING_CAR_TABLE_SQL.append(SHOPPING_CAR_TABLE_OLD_PRICE).append(" text,");
        CREATE_SHOPPING_CAR_TABLE_SQL.append(SHOPPING_CAR_TABLE_QUANTITY).append(" text,");
        CREATE_SHOPPING_CAR_TABLE_SQL.append(SHOPPING_CAR_TABLE_CHECKED).append(" text,");
        CREATE_SHOPPING_CAR_TABLE_SQL.append(SHOPPING_CAR_TABLE_ACTIVITY_ID).append(" text)");
        CREATE_SHOPPING_CAR_TABLE_SQL.append(TERMINATOR);
    }

    // 喜欢
    public static final String LIKE_TABLE_TABLE_NAME = "tb_like";

    public static final String LIKE_TABLE_AUTO_ID = "_id";

    public static final String LIKE_TABLE_ID = "id";

    public static final String LIKE_TABLE_CATEGORY = "category";

    public static final String LIKE_TABLE_QUANTITY = "quantity";

    public static final StringBuffer CREATE_LIKE_TABLE_SQL = new StringBuffer();

    static {
        // Produces CREATE TABLE tb_like (_id integer primary key autoincrement,id integer,category
        // integer,quantity integer); with every column after _id typed integer.
        CREATE_LIKE_TABLE_SQL.append("CREATE TABLE ").append(LIKE_TABLE_TABLE_NAME);
        CREATE_LIKE_TABLE_SQL.append(" (").append(LIKE_TABLE_AUTO_ID).append(" integer primary key autoincrement,");
        CREATE_LIKE_TABLE_SQL.append(LIKE_TABLE_ID).append(" integer,");
        CREATE_LIKE_TABLE_SQL.append(LIKE_TABLE_CATEGORY).append(" integer,");
        CREATE_LIKE_TABLE_SQL.append(LIKE_TABLE_QUANTITY).append(" integer)");
        CREATE_LIKE_TABLE_SQL.append(TERMINATOR);
    }

    // 点赞记录表
    public static final String ARTICLE_TABLE_TABLE_NAME = "tb_article";

    public static final String ARTICLE_TABLE_AUTO_ID = "_id";

    public static final String ARTICLE_TABLE_ID = "id";

    public static final String ARTICLE_TABLE_TITLE = "title";

    public static final String ARTICLE_TABLE_BRIEF = "brief";

    public static final String ARTICLE_TABLE_IMG = "img";

    public static final String ARTICLE_TABLE_LOVE_NUM = "love_num";

    public static final String ARTICLE_TABLE_COMMENT_NUM = "comment_num";

    public static final StringBuffer CREATE_ARTICLE_TABLE_SQL = new StringBuffer();

    static {
        // Like and comment counts are integers, while title, brief and img are text.
        CREATE_ARTICLE_TABLE_SQL.append("CREATE TABLE ").append(ARTICLE_TABLE_TABLE_NAME);
        CREATE_ARTICLE_TABLE_SQL.append(" (").append(ARTICLE_TABLE_AUTO_ID).append(" integer primary key autoincrement,");
        CREATE_ARTICLE_TABLE_SQL.append(ARTICLE_TABLE_ID).append(" integer,");
        CREATE_ARTICLE_TABLE_SQL.append(ARTICLE_TABLE_TITLE).append(" text,");
        CREATE_ARTICLE_TABLE_SQL.append(ARTICLE_TABLE_BRIEF).append(" text,");
        CREATE_ARTICLE_TABLE_SQL.append(ARTICLE_TABLE_IMG).append(" text,");
        CREATE_ARTICLE_TABLE_SQL.append(ARTICLE_TABLE_LOVE_NUM).append(" integer,");
        CREATE_ARTICLE_TABLE_SQL.append(ARTICLE_TABLE_COMMENT_NUM).append(" integer)");
        CREATE_ARTICLE_TABLE_SQL.append(TERMINATOR);
    }
}
