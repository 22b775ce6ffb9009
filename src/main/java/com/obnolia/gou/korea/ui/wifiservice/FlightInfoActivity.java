/*
 * Shows one flight's details and a weather forecast for its departure and arrival cities.
 * onLoading asks AirportServiceController for the flight detail, and a successful response fills
 * the views and stores the flight fields. It then computes the day offset to the flight date. When
 * the flight is today or up to seven days out, checkWeather fetches both forecasts on a background
 * thread and passes the raw strings to mHandler, which parses them on the main thread. The change
 * button opens the edit screen with request 100. A result of 200 marks the flight changed and
 * reloads, and leaving afterwards reports 200 to this screen's caller.
 */
package com.obnolia.gou.korea.ui.wifiservice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.controller.AirportServiceController;
import com.obnolia.gou.korea.enums.FlightType;
import com.obnolia.gou.korea.http.ResponseListener;
import com.obnolia.gou.korea.model.Hotel;
import com.obnolia.gou.korea.ui.base.BaseRequestActivity;
import com.obnolia.gou.korea.ui.tour.TPListActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class FlightInfoActivity extends BaseRequestActivity {

    /**
     * Created at the end of onCreate; onLoading calls it, so no load may run before onCreate
     * finishes.
     */
    private AirportServiceController airportServiceController;
    TextView tv_title;
    private TextView num;
    private TextView from;
    private TextView to;
    private TextView time;
    private TextView airline_name;
    private TextView adress_from;
    private TextView time_from;
    private TextView adress_to;
    private TextView time_to;
    private TextView weather_from;
    private TextView weather_to;
    private TextView airport_from;
    private TextView airport_to;
    private DateFormat simpleDateFormat;
    private String goCity;
    private String arrCity;
    /**
     * Read from the launching intent's type extra, default 0, sent with each detail request and
     * used by change() to pick go or back extras.
     */
    private int type = 0;
    /**
     * Holds whatever the last successful response stored and is passed back on each reload; before
     * any response it is still null.
     */
    private String flightNo;
    private String flightType;
    private String date;
    private Boolean hasChangeHotel = false;
    /**
     * Becomes true when the edit screen returns 200, after which both back paths set result 200.
     */
    private Boolean hasChangeFlight = false;
    private LinearLayout lv_weather;
    private Drawable drawable;
    /**
     * Written by the background thread in checkWeather and read in mHandler; result1 holds the
     * departure city's raw response and result2 the arrival city's.
     */
    private HashMap<String, String> map;
    /**
     * Days from today to the flight date, set on each response and used by mHandler as the index
     * into each daily_forecast list.
     */
    private int day;
    @OnClick(R.id.back)
    void back() {
        finish();
    }

    /**
     * Built by the no-argument constructor while the activity is constructed, so its messages are
     * handled on the main thread, where views may be updated.
     */
    @SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            map = (HashMap<String, String>) msg.obj;
            // checkWeather always sends exactly two entries; a null map or any other size is
            // ignored.
            if(map==null||map.size()!=2){
            	return;
            }
            String result1=map.get("result1");
            String result2=map.get("result2");
            try {
                JSONObject   jsonObject=new JSONObject(result1);
                // Each response wraps its payload in an array under this key, and element 0
                // carries the status and forecasts.
                JSONArray array= jsonObject.getJSONArray("HeWeather data service 3.0");
                JSONObject obj=(JSONObject) array.get(0);
                if (StringUtils.isEquals(obj.getString("status"), "ok")) {
                	JSONArray dailyForecastList = obj.getJSONArray("daily_forecast");
                	// An index beyond the list end throws JSONException, caught below, so that
                	// city's text stays unchanged.
                	JSONObject dailyForecast=dailyForecastList.getJSONObject(day);
                	JSONObject tmp = dailyForecast.getJSONObject("tmp");
					JSONObject cond  = dailyForecast.getJSONObject("cond");
					
					String weatherCode = cond.getString("code_d");
					String weather = cond.getString("txt_d");
					Drawable drawable = getWeatherImage(weatherCode);
					if( drawable!=null ){
						// setCompoundDrawables draws within the drawable's bounds, so the bounds
						// are set to its minimum size first.
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						weather_from.setCompoundDrawables(drawable, null, null, null);
						weather_from.setCompoundDrawablePadding(10);
					}
					// Example: min 12 and max 20 give the condition text, four spaces, then
					// 12°～20°.
					weather_from.setText(weather+"    "+tmp.getString("min")+"°"+"～"+tmp.getString("max")+"°");
                }else {
                    weather_from.setText("暂无天气数据");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A separate try, so a malformed departure response does not stop the arrival city
            // from being shown; the steps mirror the block above.
            try {
                JSONObject   jsonObject=new JSONObject(result2);
                JSONArray array= jsonObject.getJSONArray("HeWeather data service 3.0");
                JSONObject obj=(JSONObject) array.get(0);
                if (StringUtils.isEquals(obj.getString("status"), "ok")) {
                	JSONArray dailyForecastList = obj.getJSONArray("daily_forecast");
                	JSONObject dailyForecast=dailyForecastList.getJSONObject(day);
                	JSONObject tmp = dailyForecast.getJSONObject("tmp");
					JSONObject cond  = dailyForecast.getJSONObject("cond");
					
					String weatherCode = cond.getString("code_d");
					String weather = cond.getString("txt_d");
					Drawable drawable = getWeatherImage(weatherCode);
					if( drawable!=null ){
						drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
						weather_to.setCompoundDrawables(drawable, null, null, null);
						weather_to.setCompoundDrawablePadding(10);
					}
					weather_to.setText(weather+"    "+tmp.getString("min")+"°"+"～"+tmp.getString("max")+"°");
                }else {
                    weather_to.setText("暂无天气数据");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentCustomView(R.layout.flight);
        ButterKnife.bind(this);
        setHideTitle();
        // Read before initView and any load, since the detail request and change() both use it.
        type = getIntent().getIntExtra("type", 0);
        initView();
        airportServiceController = new AirportServiceController(this);
    }

    @Override
    public void initView() {
        num = (TextView) findViewById(R.id.num);
        // An alpha of 30 out of 255 leaves the badge background at about 12% opacity.
        num.getBackground().setAlpha(30);
        tv_title = (TextView) findViewById(R.id.title);
        weather_to = (TextView) findViewById(R.id.weather_to);
        weather_from = (TextView) findViewById(R.id.weather_from);
        adress_to = (TextView) findViewById(R.id.adress_to);
        adress_from = (TextView) findViewById(R.id.adress_from);
        airline_name = (TextView) findViewById(R.id.airline_name);
        time = (TextView) findViewById(R.id.time);
        from = (TextView) findViewById(R.id.from);
        to = (TextView) findViewById(R.id.to);
        time_from = (TextView) findViewById(R.id.time_from);
        time_to = (TextView) findViewById(R.id.time_to);
        airport_from = (TextView) findViewById(R.id.airport_from);
        airport_to = (TextView) findViewById(R.id.airport_to);
        lv_weather=(LinearLayout)findViewById(R.id.lv_weather);

    }

    @Override
    public void onLoading() {
        // On code 0 the response fills every view, stores flightNo, flightType, goCity, arrCity
        // and date for change() and checkWeather, then chooses between weather and the no-data
        // text.
        airportServiceController.getFlightDetail(type, flightNo, new ResponseListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                super.onResponse(jsonObject);
                try {
                    if (jsonObject.getInt("code") == 0) {
                        JSONObject result = jsonObject.getJSONObject("result");
                        num.setText("有" + result.getInt("flightCount") + "位用户与您同一航班");
                        JSONObject flight = result.getJSONObject("flight");
                        flightNo = flight.getString("flightNo");
                        flightType = flight.getString("flightType");
                        goCity = flight.getString("goCity");
                        arrCity = flight.getString("arrCity");
                        from.setText(goCity);
                        to.setText(arrCity);
                        adress_to.setText(arrCity);
                        adress_from.setText(goCity);
                        time_from.setText(flight.getString("goTime"));
                        time_to.setText(flight.getString("arrTime"));
                        airport_from.setText(flight.getString("goAirport"));
                        airport_to.setText(flight.getString("arrAirport"));

                        // Only these two exact labels select an icon; any other flightType leaves
                        // airline_name without one.
                        if (StringUtils.isEquals(flightType, "回程航班")) {
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_wifi_back);

                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            airline_name.setCompoundDrawables(drawable, null, null, null);
                        } else if (StringUtils.isEquals(flightType, "去程航班")) {
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_wifi_go);

                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            airline_name.setCompoundDrawables(drawable, null, null, null);
                        }
                        airline_name.setText("  " + flightType + flightNo);
                        date = flight.getString("date");
                        time.setText(date);

                        tv_title.setText(flightNo);

                        // compareDate parses with this format, so it must be assigned before the
                        // call below.
                        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Calendar c = Calendar.getInstance();
                        String dd = simpleDateFormat.format(c.getTime());
                        // day = flight date - today, so 0 means the flight is today and 7 means it
                        // is seven days out. A past flight gives a negative value, so the weather
                        // branch is skipped. The same value later indexes daily_forecast, which
                        // therefore needs at least day + 1 entries.
                        day = (int) compareDate(dd, date);
                        if (day >= 0 && day <= 7) {
                            checkWeather();
                        } else {
                            weather_from.setText("暂无天气数据");
                            weather_to.setText("暂无天气数据");
                        }
                        // Reached only when every field parsed; a JSONException skips both this
                        // call and onError.
                        showSuccessView();
                    }else{
                      onError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void checkWeather() {
        // Hidden only when both names are blank; if just one is blank, both requests still run.
        if (StringUtils.isBlank(goCity) && StringUtils.isBlank(arrCity)) {
            lv_weather.setVisibility(View.GONE);
        } else {
            // The two requests block, so they run off the main thread, and their results come back
            // through mHandler.
            new Thread() {
                @Override
                public void run() {
                    // A name that begins with 香港 or 澳门 is cut down to that prefix before being
                    // used as the city query.
                    if (StringUtils.startsWithIgnoreCase(goCity,"香港")){
                        goCity="香港";
                    }
                    if (StringUtils.startsWithIgnoreCase(arrCity,"香港")){
                        arrCity="香港";
                    }
                    if (StringUtils.startsWithIgnoreCase(goCity,"澳门")){
                        goCity="澳门";
                    }
                    if (StringUtils.startsWithIgnoreCase(arrCity,"澳门")){
                        arrCity="澳门";
                    }
                    // The departure request completes before the arrival request starts; each city
                    // name is UTF-8 encoded into the city parameter.
                    String httpArg = "city="+ StringUtils.utf8Encode(goCity);
                    String str=AirportServiceController.request("http://apis.baidu.com/heweather/weather/free", httpArg);
                    String httpArgTo = "city="+StringUtils.utf8Encode(arrCity);
                    String strTo=AirportServiceController .request("http://apis.baidu.com/heweather/weather/free", httpArgTo);
                    // A new map on each run, passed in the message; the field is also overwritten.
                    map=new HashMap<String, String>();
                    map.put("result1",str);
                    map.put("result2",strTo);
                    Message msg = new Message();
                    msg.obj = map;
                    mHandler.sendMessage(msg);
                }
            }.start();
        }
    }

    /**
     * Returns the second date minus the first in whole days, so onLoading passes today first and
     * the flight date second.
     */
    private double compareDate(String toDate, String currentDate) {

        Date date1 = null;
        Date date2 = null;
        try {
            date1 = simpleDateFormat.parse(toDate);
            date2 = simpleDateFormat.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        GregorianCalendar cal1 = new GregorianCalendar();
        GregorianCalendar cal2 = new GregorianCalendar();
        cal1.setTime(date1);
        cal2.setTime(date2);
        // The millisecond difference is divided as a long, dropping any partial day before
        // widening to double; three days give 259,200,000 / 86,400,000 = 3.
        double dateDiff = (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / (1000 * 60 * 60 * 24);
        return dateDiff;
    }

    @OnClick(R.id.iv_back)
    public void clickBack() {
        // Result 200 tells the caller the flight was edited here; otherwise the default result
        // stays.
        if (hasChangeFlight) {
            setResult(200);
        }
        finish();
    }

    @OnClick(R.id.btn_change)
    public void change() {
        // For type 1 the date and flight number go under go keys with FLIGHT_TYPE_GO; any other
        // type uses back keys with FLIGHT_TYPE_BACK.
        Intent intent = new Intent();
        intent.putExtra("type", type);
        if (type == 1) {
            intent.putExtra("FlightType", FlightType.FLIGHT_TYPE_GO);
            intent.putExtra("goDate", date);
            intent.putExtra("goFlightno", flightNo);
        } else {
            intent.putExtra("FlightType", FlightType.FLIGHT_TYPE_BACK);
            intent.putExtra("backDate", date);
            intent.putExtra("backFlightno", flightNo);
        }
        intent.setClass(FlightInfoActivity.this, FlightInfoEditActivity.class);
        // Request code 100 is the only one onActivityResult acts on.
        startActivityForResult(intent, 100);
    }

    @OnClick(R.id.book)
    public void traffic() {
        Intent it = new Intent(this, TPListActivity.class);
        startActivity(it);
    }

    /**
     * Only the back key is consumed, with the same result handling as clickBack; other keys return
     * false without calling super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (hasChangeFlight) {
                    setResult(200);
                }
                finish();
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // From the edit screen, 200 marks the flight changed and reloads the detail with the
        // current flightNo, while 821 carries a serialized Hotel under the extra key Hotel.
        if (requestCode == 100) {
            if (resultCode == 200) {
                hasChangeFlight = true;
                onLoading();
            } else if (resultCode == 821) {
                Hotel hotel = (Hotel) data.getExtras().getSerializable("Hotel");

                hasChangeHotel = true;
            }
        }
    }
    /**
     * The field is reset on each call, so an unmatched code returns null. The checks are
     * independent ifs, so at most one matches a given code.
     */
    private Drawable getWeatherImage(String weatherCode) {
		Resources res = getResources();
		drawable = null;
		// Example: code 305 matches only the light-rain check; a code not listed here returns
		// null, so mHandler sets the text without an icon.
		if( StringUtils.isEquals(weatherCode, "101")){
			drawable = res.getDrawable(R.drawable.flight_ico_few_clouds_101);
		}
		if( StringUtils.isEquals(weatherCode, "100")){
			drawable = res.getDrawable(R.drawable.flight_ico_sunny_100);
		}
		if( StringUtils.isEquals(weatherCode, "103")){
			drawable = res.getDrawable(R.drawable.flight_ico_partly_cloudy_103);
		}
		if( StringUtils.isEquals(weatherCode, "104")){
			drawable = res.getDrawable(R.drawable.flight_ico_overcast_104);
		}
		if( StringUtils.isEquals(weatherCode, "300")){
			drawable = res.getDrawable(R.drawable.flight_ico_weather_300);
		}
		if( StringUtils.isEquals(weatherCode, "302")){
			drawable = res.getDrawable(R.drawable.flight_ico_thundershower_302);
		}
		if( StringUtils.isEquals(weatherCode, "305")){
			drawable = res.getDrawable(R.drawable.flight_ico_light_rain_305);
		}
		if( StringUtils.isEquals(weatherCode, "306")){
			drawable = res.getDrawable(R.drawable.flight_ico_moderate_rain_306);
		}
		if( StringUtils.isEquals(weatherCode, "310")){
			drawable = res.getDrawable(R.drawable.flight_ico_storm_310);
		}
		if( StringUtils.isEquals(weatherCode, "312")){
			drawable = res.getDrawable(R.drawable.flight_ico_severe_storm_312);
		}
		if( StringUtils.isEquals(weatherCode, "400")){
			drawable = res.getDrawable(R.drawable.flight_ico_light_snow_400);
		}
		if( StringUtils.isEquals(weatherCode, "401")){
			drawable = res.getDrawable(R.drawable.flight_ico_moderate_snow_401);
		}
		if( StringUtils.isEquals(weatherCode, "402")){
			drawable = res.getDrawable(R.drawable.flight_ico_heavy_snow_402);
		}
		if( StringUtils.isEquals(weatherCode, "403")){
			drawable = res.getDrawable(R.drawable.flight_ico_snowstorm_403);
		}
		if( StringUtils.isEquals(weatherCode, "404")){
			drawable = res.getDrawable(R.drawable.flight_ico_sleet_404);
		}
		if( StringUtils.isEquals(weatherCode, "501")){
			drawable = res.getDrawable(R.drawable.flight_ico_foggy_501);
		}
		if( StringUtils.isEquals(weatherCode, "502")){
			drawable = res.getDrawable(R.drawable.flight_ico_haze_502);
		}
		return drawable;
		
	}
}
