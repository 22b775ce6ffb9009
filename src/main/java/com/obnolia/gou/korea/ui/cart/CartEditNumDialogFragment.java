/*
 * Dialog for editing one cart line's quantity, handing the result to a callback supplied by the
 * caller. newInstance stores the line id and starting quantity in the fragment arguments.
 * onCreateView inflates the layout, wires the listeners and then loads those arguments into the
 * EditText. A TextWatcher keeps the typed value between 1 and 200, and the +/- buttons and OK act
 * on whatever that field holds.
 */
package com.obnolia.gou.korea.ui.cart;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.obnolia.gou.korea.R;

/**
 * 修改购物车商品数量
 */
public class CartEditNumDialogFragment extends DialogFragment {
	public interface MyCallback {
		public void callback(int id, int quantity);
	}

	private ImageButton ibtnReduce;
	private ImageButton ibtnAdd;
	private EditText etNum;
	private Button btnCancel;
	private Button btnOk;
	private int quantity;
	private int id;
	/**
	 * Held only in this field, not in the arguments. After re-creation it is taken from the target
	 * fragment or activity when either implements MyCallback.
	 */
	private MyCallback iCallback;

	public static CartEditNumDialogFragment newInstance(int id, int quantity,
			MyCallback callback) {
		CartEditNumDialogFragment df = new CartEditNumDialogFragment(callback);
		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		bundle.putInt("quantity", quantity);
		df.setArguments(bundle);
		return df;
	}

	public CartEditNumDialogFragment() {
	}

	public CartEditNumDialogFragment(MyCallback callback) {
		iCallback = callback;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (iCallback == null) {
			if (getTargetFragment() instanceof MyCallback) {
				iCallback = (MyCallback) getTargetFragment();
			} else if (getActivity() instanceof MyCallback) {
				iCallback = (MyCallback) getActivity();
			}
		}
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.shopping_cart_product_num_edit,
				container, false);
		initView(v);
		// Listeners are attached before initData sets the text, so the starting quantity is
		// clamped too: an argument of 250 shows as 200, and 0 shows as 1.
		initListener();
		initData();
		return v;
	}

	private void initView(View v) {
		ibtnReduce = (ImageButton) v
				.findViewById(R.id.cart_single_product_num_reduce);
		ibtnAdd = (ImageButton) v.findViewById(R.id.cart_single_product_num_add);
		etNum = (EditText) v.findViewById(R.id.et_quantity);
		btnCancel = (Button) v.findViewById(R.id.btn_cancel);
		btnOk = (Button) v.findViewById(R.id.btn_ok);
	}

	private void initListener() {
		etNum.addTextChangedListener(new MyTextWatcher());
		ibtnReduce.setOnClickListener(listener);
		ibtnAdd.setOnClickListener(listener);
		btnOk.setOnClickListener(listener);
		btnCancel.setOnClickListener(listener);
	}

	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Missing arguments leave quantity at 0, which the watcher then turns into 1.
			quantity = bundle.getInt("quantity", 1);
			id = bundle.getInt("id");
		}
		etNum.setText(String.valueOf(quantity));
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.cart_single_product_num_reduce) {
				String num = etNum.getText().toString().trim();
				if (num.length() == 0) {
					etNum.setText("1");
				} else {
					int quantity = Integer.parseInt(etNum.getText().toString()
							.trim());
					// An empty field or a value at or below 1 becomes 1.
					etNum.setText(quantity <= 1 ? "1"
							: String.valueOf(quantity - 1));
				}
			} else if (v.getId() == R.id.cart_single_product_num_add) {
				String num = etNum.getText().toString().trim();
				if (num.length() == 0) {
					etNum.setText("1");
				} else {
					int quantity = Integer.parseInt(etNum.getText().toString()
							.trim());
					// There is no upper check here; the watcher turns 201 back into 200.
					etNum.setText(String.valueOf(quantity + 1));
				}
			} else if (v.getId() == R.id.btn_ok) {

				String num = etNum.getText().toString().trim();
				// With an empty field OK does nothing and the dialog stays open; otherwise,
				// because of the watcher's clamp, the callback gets a value from 1 to 200.
				if (num.length() > 0) {
					if (iCallback != null) {
						iCallback.callback(id, Integer.parseInt(num));
					}
					dismiss();
				}
			} else if (v.getId() == R.id.btn_cancel) {
				dismiss();
			}

		}
	};

	class MyTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// 数量限制在 1 到 200 之间
			if (s.toString().length() > 0) {
				int num = Integer.parseInt(s.toString());
				// Each setText here fires afterTextChanged again, which then finds an in-range
				// value and stops; after every change the cursor is moved to the end.
				if (num == 0) {
					etNum.setText("1");
				} else if (num > 200) {
					etNum.setText("200");
				}
				int len = etNum.getText().toString().length();
				etNum.setSelection(len);
			}
		}

	}
}
