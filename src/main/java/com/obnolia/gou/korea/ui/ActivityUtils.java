package com.obnolia.gou.korea.ui;

import android.content.Context;
import android.content.Intent;

import com.obnolia.gou.korea.ui.goods.GoodsCombinDetailActivity;
import com.obnolia.gou.korea.ui.goods.GoodsDetailActivity;

/**
 * @className ActivityUtils
 * @detail 系统跳转类
 */
public class ActivityUtils {
	/**
	 * 
	 * @param ctx 上下文
	 * @param category 品类 1:product 2:wtw 3:natural_store 4: global_package 6:welfare_package
	 * @param id 	目标ID
	 * @param title 标题
	 */
	public static void openCategoryActivity(Context ctx,int category,int id,String title){
		 open(ctx, category, id, title);
	}
	/**
	 * 
	 * @param ctx 上下文
	 * @param category 品类 1:product 2:wtw 3:natural_store 4: global_package 6:welfare_package
	 * @param id 	目标ID
	 */
	public static void openCategoryActivity(Context ctx,int category,int id){
		 open(ctx, category, id, "");
	}
	
	/**
	 * 
	 * @param ctx  上下文
	 * @param category 品类 1:product 2:wtw 3:natural_store 4: global_package 6:welfare_package
	 */
	public static void openCategoryActivity(Context ctx,int category){
		 open(ctx, category, 0, "");
	}
	/**
	 * 
	 * @param ctx   上下文
	 * @param category 品类 1:product 2:wtw 3:natural_store 4: global_package 6:welfare_package
	 * @param id	目标id
	 * @param title  标题
	 */
	private static void open(Context ctx,int category,int id,String title){
		Intent intent = new Intent();
		if (category == 1) {  						//单品
			intent.putExtra("id", id);
			intent.setClass(ctx, GoodsDetailActivity.class);
			ctx.startActivity(intent);
		}else if(category == 2){  					//逛哪都
			intent.setClass(ctx, GoodsCombinDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("category", category);
			ctx.startActivity(intent);
		}else if (category == 3) {					//自然好店：不跳转

		}else if(category == 4){					//环球搜友
			intent.setClass(ctx, GoodsCombinDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("category", category);
			ctx.startActivity(intent);

		}else if (category == 6) {					//福利社
			intent.setClass(ctx, GoodsCombinDetailActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("category", category);
			ctx.startActivity(intent);
		}
	}
}
