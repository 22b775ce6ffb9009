/*
 * Formats a price as a string with exactly two decimals.
 */
package com.obnolia.gou.korea.common.util;

/**
 * 扩展数学相关的方法
 */
public class MathExtend {
    /**
     * 格式化价格，取两位小数，并四舍五入
     */
    public static String formatPrice(Object price){
        String formatPrice = "";
        if (price == null)return formatPrice;
        //46.5251   --> 46.53
        double po = Double.parseDouble(price.toString());
        double p = 100.00;
        // 46.5251 times 100 is 4652.51, rint gives 4653, and valueOf(4653, 2) gives 46.53. Exact
        // ties go to the even integer.
        int temp = (int)Math.rint(po*p);
        formatPrice = java.math.BigDecimal.valueOf(temp, 2).toPlainString();
        return formatPrice;
    }
}
