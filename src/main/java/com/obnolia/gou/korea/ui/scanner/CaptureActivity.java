package com.obnolia.gou.korea.ui.scanner;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;
import com.umeng.analytics.MobclickAgent;
import com.obnolia.gou.korea.R;
import com.obnolia.gou.korea.ui.WiFiActivity;

import java.io.IOException;

/**
 * 扫一扫: shows the camera preview and decodes QR codes from its frames, one frame at a time off the
 * main thread. The first code read goes to WiFiActivity as "result" (SSID_cipher), which joins that
 * network.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private static final String TAG = "CaptureActivity";

	private Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface = false;
	private TextView tvHint;
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		tvHint = (TextView) findViewById(R.id.capture_top_hint);
		holder = ((SurfaceView) findViewById(R.id.capture_preview_view)).getHolder();
		holder.addCallback(this);
		findViewById(R.id.capture_button_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			// In use by another app, or no permission.
			camera = null;
		}
		if (camera == null) {
			tvHint.setText(R.string.msg_camera_framework_bug);
			return;
		}
		tvHint.setText(R.string.auto_scan);
		// Frames arrive only once the preview runs, which needs the surface.
		camera.setOneShotPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.setDisplayOrientation(90);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
			tvHint.setText(R.string.msg_camera_framework_bug);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		if (!hasSurface) {
			hasSurface = true;
			if (camera != null) {
				startPreview();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera frameCamera) {
		// NV21 preview frames: the first width * height bytes are the luminance plane.
		Camera.Size size = frameCamera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onDecoded(text);
					}
				});
			}
		}).start();
	}

	/**
	 * @return the QR code's text, or null when the frame holds none
	 */
	private static String decode(byte[] data, int width, int height) {
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
					width, height, false);
			Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} catch (IllegalArgumentException e) {
			// A frame shorter than the preview size.
			return null;
		}
	}

	private void onDecoded(String text) {
		if (camera == null || isFinishing()) {
			return;
		}
		if (text == null) {
			camera.setOneShotPreviewCallback(this);
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, WiFiActivity.class);
		intent.putExtra("result", text);
		startActivity(intent);
		finish();
	}
}
