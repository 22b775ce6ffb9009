/*
 * Lets the user pick a refund reason and submit a refund for an order. onCreate reads orderType,
 * orderId and payPrice from the launching intent and shows the price. onLoading fetches the
 * reasons for that order type and fills the list; tapping an item records the chosen reason id in
 * the adapter. The submit button opens a confirmation dialog, then sends the refund to
 * OrderController for type 1 or WiFiServiceController for type 3, using the id the adapter
 * recorded.
 */
package com.obnolia.gou.korea.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.adapter.RefundReasonAdapter;
import com.obnolia.gou.korea.common.util.ToastUtil;
import com.obnolia.gou.korea.controller.OrderController;
import com.obnolia.gou.korea.controller.WiFiServiceController;
import com.obnolia.gou.korea.model.RefundReason;
import com.obnolia.gou.korea.ui.base.BaseRequestActivity;
import com.obnolia.gou.korea.ui.dialog.CommonDialog;
import com.obnolia.gou.korea.ui.interfaces.impl.ResponseHandlerImpl;

import java.util.List;

/**
 * 申请退款
 */
public class RefundActivity extends BaseRequestActivity {
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.tv_price)
    TextView tvPrice;
    private OrderController orderController;
    private WiFiServiceController wiFiServiceController;
    /**
     * orderId and orderType both start at 0 and keep that value if the intent lacks the extra;
     * submit acts only for orderType 1 or 3.
     */
    private int orderId = 0;
    private int orderType = 0;
    /**
     * Created only once a non-empty reason list arrives; it holds the selected reason id that is
     * read when the user submits.
     */
    private RefundReasonAdapter adapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentCustomView(R.layout.activity_refund, R.string.apply_refund);
        // Binding runs after the layout is set, so the lookups of listView and tvPrice find their
        // views.
        butterknife.ButterKnife.bind(this);
        orderController = new OrderController(this);
        wiFiServiceController = new WiFiServiceController(this);

        Intent intent = getIntent();
        orderType = intent.getIntExtra("orderType", orderType);
        orderId = intent.getIntExtra("orderId", orderId);
        double payPrice = intent.getDoubleExtra("payPrice", 0.00d);
        // The double is joined to the string as is, so 12.5 shows as ¥12.5 and 12 shows as ¥12.0.
        tvPrice.setText("¥" + payPrice);
    }

    @Override
    public void onLoading() {
        super.onLoading();
        // The reasons requested depend on orderType, so one screen serves both order kinds.
        orderController.GetRefundReason(orderType, new ResponseHandlerImpl() {
            @Override
            public void onSuccess(String responseBody) {
                super.onSuccess(responseBody);
                Gson gson = new Gson();
                final List<RefundReason> list = gson.fromJson(responseBody, new TypeToken<List<RefundReason>>() {
                }.getType());
                // A null or empty parsed list goes to the error view, the same as a network
                // failure.
                if (list != null && list.size() > 0) {
                    adapter = new RefundReasonAdapter(RefundActivity.this, list);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Indexes the list captured from this response; each reload replaces
                            // both the adapter and this listener.
                            RefundReason model = list.get(position);
                            adapter.setId(model.getId());
                        }
                    });
                    showSuccessView();
                } else {
                    onError();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                onError();
            }
        });
    }

    @OnClick(R.id.btn_submit)
    public void onEventClick() {
        // Any orderType other than 1 or 3 makes the submit button do nothing.
        if (orderType == 1) {
            new CommonDialog(RefundActivity.this, getResources().getString(R.string.confirm_to_refund_the_order)) {
                @Override
                public void Ok() {
                    orderController.onOrderRefund(orderId, adapter.getId(), new ResponseHandlerImpl() {
                        @Override
                        public void onSuccess() {
                            ToastUtil.getInstance().show(R.string.refund_success_prompt);
                            // On success the screen sets result 815 and closes.
                            setResult(815);
                            finish();
                        }
                    });

                }
            };
        } else if (orderType == 3) {
            new CommonDialog(RefundActivity.this, getResources().getString(R.string.confirm_to_refund_the_order)) {
                @Override
                public void Ok() {
                    wiFiServiceController.Operate(orderId, "refund", adapter.getId(), new ResponseHandlerImpl() {
                        @Override
                        public void onSuccess() {
                            ToastUtil.getInstance().show(R.string.refund_success_prompt);
                            // Type 3 keeps the screen open: it sets result 813 and reloads the
                            // reason list instead of finishing.
                            setResult(813);
                            onLoading();
                        }
                    });
                }
            };
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields so they no longer point at destroyed views.
        butterknife.ButterKnife.unbind(this);
    }
}
