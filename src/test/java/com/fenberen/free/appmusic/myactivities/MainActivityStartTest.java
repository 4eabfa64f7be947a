package com.fenberen.free.appmusic.myactivities;

import static org.junit.Assert.assertNotNull;

import com.fenberen.free.appmusic.AppTestSupport;
import com.fenberen.free.appmusic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

	@Test
	public void starts() {
		MainActivity activity = AppTestSupport.startMain();
		assertNotNull(activity.findViewById(R.id.content_frame));
	}
}
