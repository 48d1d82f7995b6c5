package com.elmevia.collagemaker.snapgrid.ads;

import android.app.Application;
import android.os.Looper;

import com.elmevia.collagemaker.snapgrid.a.AdConfig2;

import org.ixrotor.swipe.AppConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartAdsTest {

    @Test
    public void appStartAppliesRemoteDefaults() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("pid=" + android.os.Process.myPid());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3", AdConfig2.getBackMaxCount(app));
        assertEquals(3, AppConfig.getInstance().getPriority(app, "frecorp"));
    }
}
