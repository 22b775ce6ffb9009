/*
 * Declares an empty controller class with no fields or methods.
 */
package com.obnolia.gou.korea.controller;

public class ShoppingCarController {

}
