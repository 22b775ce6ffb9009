package com.obnolia.gou.korea;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.obnolia.gou.korea.ui.GuideActivity;
import com.obnolia.gou.korea.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: `mvn -q test -Dtest=StartApp`. Starts the stub server and the launcher, follows what the app
 * starts as a phone would (a new user taps through the first-launch guide), then prints the screen and
 * saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Waits.server();
		Phone phone = new Phone();
		phone.launch();
		GuideActivity guide = phone.follow(GuideActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.view_pager);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		Waits.until("guide", () -> guide.findViewById(R.id.btn_start) != null && guide.findViewById(R.id.btn_start).isShown());
		guide.findViewById(R.id.btn_start).performClick();
		Activity main = phone.follow(MainActivity.class);
		Waits.until("home", this::settled);
		View root = main.getWindow().getDecorView();
		System.out.println(Phone.tree(root));
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File out = new File("target/screen.png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("saved " + out.getAbsolutePath());
	}

	private long since;

	/** True once two seconds have passed, letting the first replies arrive. */
	private boolean settled() {
		if (since == 0) {
			since = System.currentTimeMillis();
		}
		return System.currentTimeMillis() - since > 2000;
	}
}
