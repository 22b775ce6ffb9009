/*
 * Opens a system date picker set to a given date, or to today when none is given, and passes the
 * picked date to the abstract Ok as a DateTimeModel. The constructor shows only the
 * DatePickerDialog, not this dialog. DateTimeModel months run from 1 and the picker's from 0, so
 * one is subtracted going in and added coming out.
 */
package com.obnolia.gou.korea.ui.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.DatePicker;

import com.obnolia.gou.korea.model.DateTimeModel;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class DatePickerCustomDialog extends Dialog
{   
	/**
	 * These three are static, so all instances share them and each new seed or pick overwrites the
	 * date for every instance.
	 */
	private static int year=0;
	private static int month;
	private static int day;
	private Context context;

	public DatePickerCustomDialog(Context context,DateTimeModel dateTime) {
		super(context);
		this.context = context;
		if(dateTime == null){
			Calendar mycalendar=Calendar.getInstance(Locale.CHINA); 
			Date mydate=new Date(); 
			mycalendar.setTime(mydate);
			year=mycalendar.get(Calendar.YEAR); 
			month=mycalendar.get(Calendar.MONTH); 
			day=mycalendar.get(Calendar.DAY_OF_MONTH); 
		}else{
			year = dateTime.getYear();
			month = dateTime.getMonth()-1;
			day = dateTime.getDay();
		}
		 DatePickerDialog dpd = new DatePickerDialog(context, Datelistener, year, month, day); 
		 dpd.show();
		 
	}
	
	/**
	 * Instance field initializers run before the constructor body, so this listener is already set
	 * when the constructor passes it to the picker.
	 */
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener()
	{
		/**params：设置年、月、日 */
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			/**Calendar 月份是从0开始, 所以month要加1*/
			year=myyear;
			month=monthOfYear;
			day=dayOfMonth;
			/**更新日期*/
			updateDate();
		}
 
	};
	/**当点击DatePickerDialog控件的设置按钮时，调用该方法*/
	private void updateDate()
	{
		DateTimeModel dateTime = new DateTimeModel();
		dateTime.setYear(year);
		// Example: picking March gives monthOfYear 2, stored in month, and setMonth receives 3.
		dateTime.setMonth(month + 1);
		dateTime.setDay(day);
		Ok(dateTime);
	}
	
	public abstract void Ok(DateTimeModel dateTime);
}
