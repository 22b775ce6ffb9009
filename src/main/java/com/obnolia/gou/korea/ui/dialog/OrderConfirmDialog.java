/*
 * Shows an order's contact details from an Address for confirmation and hands the user's choice to
 * the abstract Ok or DoEdit, closing the dialog after either one. The constructor does not show
 * the dialog; the caller must call show(), which runs onCreate to bind the views. Contact, mobile,
 * return time and return airport are set every time. The arrival and flight number rows are hidden
 * first and appear only when their fields are non-empty. The comments row is made visible when
 * comments exist.
 */
package com.obnolia.gou.korea.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnolia.gou.korea.R;
import com.obnolia.android.common.util.StringUtils;
import com.obnolia.gou.korea.model.Address;

/**
 * @description：订单确认
 * 
 */
public abstract class OrderConfirmDialog extends Dialog {
	private Context context;
	private Address address;
	private TextView tvContact;
	private TextView tvMobile;
	private TextView tvArriveTime;
	private TextView tvArriveAirport;
	private TextView tvTime;
	private TextView tvAirport;
	private TextView tvFlightNo;
	private TextView tvComments;
	private LinearLayout layoutArrive;
	private LinearLayout layoutFlightNo;
	private LinearLayout layoutComments;

	private TextView tvTitle;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param address
	 */
	public OrderConfirmDialog(Context context, Address address) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.address = address;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.dialog_order_confirm);

		tvTitle = (TextView) this.findViewById(R.id.tv_title);
		tvContact = (TextView) this.findViewById(R.id.tv_contact);
		tvMobile = (TextView) this.findViewById(R.id.tv_mobile);
		tvArriveTime = (TextView) this.findViewById(R.id.tv_arrive_time);
		tvArriveAirport = (TextView) this.findViewById(R.id.tv_arrive_airport);
		tvTime = (TextView) this.findViewById(R.id.tv_time);
		tvAirport = (TextView) this.findViewById(R.id.tv_airport);
		tvFlightNo = (TextView) this.findViewById(R.id.tv_flightNo);
		tvComments = (TextView) this.findViewById(R.id.tv_remark);
		layoutArrive = (LinearLayout) this.findViewById(R.id.layout_arrive);
		layoutFlightNo = (LinearLayout) this
				.findViewById(R.id.layout_flight_no);
		layoutComments = (LinearLayout) this.findViewById(R.id.layout_comments);

		// Hides the arrow icon in this layout.
		this.findViewById(R.id.ic_arrow).setVisibility(View.GONE);

		tvContact.setText(address.getContact());
		tvMobile.setText(address.getMobile());
		tvTime.setText(address.getReturnTime());
		tvAirport.setText(address.getReturnAirport());

		// Both rows start hidden, so an empty field leaves no blank row; the checks below reveal
		// them. layoutComments is not hidden here, so without comments its visibility comes from
		// the layout.
		layoutArrive.setVisibility(View.GONE);
		layoutFlightNo.setVisibility(View.GONE);

		// The arrival row depends on the arrive time alone: when a time is set, the airport is
		// shown even if it is empty.
		if (!StringUtils.isEmpty(address.getArriveTime())) {
			layoutArrive.setVisibility(View.VISIBLE);
			tvArriveTime.setText(address.getArriveTime());
			tvArriveAirport.setText(address.getArriveAirport());
		}

		if (!StringUtils.isEmpty(address.getFlightNo())) {
			layoutFlightNo.setVisibility(View.VISIBLE);
			tvFlightNo.setText(address.getFlightNo());
		}
		if (!StringUtils.isEmpty(address.getComments())) {
			layoutComments.setVisibility(View.VISIBLE);
			tvComments.setText(address.getComments());
		}

		tvTitle.setText(context.getResources().getString(
				R.string.title_contact_info));

		Button btnYes = (Button) this.findViewById(R.id.button_yes);
		btnYes.setText(context.getResources().getString(R.string.confirmed));
		btnYes.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Ok runs before dismiss, so the subclass callback runs while the dialog is still
				// open.
				Ok();
				dismiss();
			}
		});
		Button btnNo = (Button) this.findViewById(R.id.button_no);
		btnNo.setText(context.getResources().getString(R.string.modify));
		btnNo.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// DoEdit, like Ok, runs before the dialog closes.
				DoEdit();
				dismiss();
			}
		});

	}

	/**
	 * Called when the confirm button is pressed.
	 */
	public abstract void Ok();

	/**
	 * Called when the modify button is pressed.
	 */
	public abstract void DoEdit();
}
