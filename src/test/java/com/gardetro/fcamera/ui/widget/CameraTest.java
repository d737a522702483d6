/*
 * Robolectric tests of the camera preview and its VIP gate. The first two tests drive
 * CameraCallback's surface callbacks by hand and check that the camera permission is requested,
 * which camera opens, its display orientation, and that a phone without a back camera leaves the
 * preview empty. OpenedCameras, used only by the second test, records every camera opened. The
 * last test switches the current user's VIP end time on the same More screen and checks where the
 * camera button leads.
 */
package com.gardetro.fcamera.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.gardetro.fcamera.App;
import com.gardetro.fcamera.R;
import com.gardetro.fcamera.data.network.User;
import com.gardetro.fcamera.ui.CameraActivity;
import com.gardetro.fcamera.ui.MoreActivity;
import com.gardetro.fcamera.ui.PurchaseActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Test
    public void previewOpensTheBackCameraOnceThePermissionIsGranted() {
        CameraActivity denied = Robolectric.buildActivity(CameraActivity.class).setup().get();
        // Without the permission, creating the screen is expected to ask for CAMERA.
        assertTrue(Arrays.asList(shadowOf(denied).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));

        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) camera.findViewById(R.id.preview)).getFakeSurfaceHolder();
        // The first callback on the preview's holder is expected to be a CameraCallback; calling
        // surfaceCreated directly stands in for the surface appearing.
        CameraCallback callback = (CameraCallback) holder.getCallbacks().iterator().next();
        callback.surfaceCreated(holder);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // With a back camera reporting orientation 90 on this screen, the preview orientation is
        // expected to be 90.
        assertEquals(90, shadowOf(callback.camera).getDisplayOrientation());
    }

    @Test
    @Config(shadows = CameraTest.OpenedCameras.class)
    public void previewHoldsOnlyTheLastBackCameraAndRunsWithoutOne() {
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, back);
        CameraCallback callback = new CameraCallback();
        // context is set by hand because this callback is built outside an activity.
        callback.context = Robolectric.buildActivity(CameraActivity.class).setup().get();
        callback.surfaceCreated(null);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // With back cameras 0 and 1, both get opened; the first one must be released and only the
        // last kept open. opened is static and never cleared here, so index 0 is the first camera
        // opened since the class was loaded.
        assertTrue(shadowOf(OpenedCameras.opened.get(0)).isReleased());
        assertFalse(shadowOf(callback.camera).isReleased());

        // With only a front camera, no back camera opens and the preview stays empty.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // No context is set on this one, so these calls also run with a null context and a null
        // holder.
        CameraCallback none = new CameraCallback();
        none.surfaceCreated(null);
        none.surfaceChanged(null, 0, 100, 100);
        none.surfaceDestroyed(null);
        assertNull(none.camera);
    }

    @Implements(Camera.class)
    public static class OpenedCameras extends ShadowCamera {
        static final List<Camera> opened = new ArrayList<>();

        @Implementation
        protected static Camera open(int cameraId) {
            Camera camera = ShadowCamera.open(cameraId);
            opened.add(camera);
            return camera;
        }
    }

    @Test
    public void moreScreenOpensTheCameraOnlyWhileVipLasts() {
        // 2099 lies in the future, so this user's VIP is still running.
        App.repository.currentUser.onNext(user("2099-01-01 00:00:00"));
        MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
        more.findViewById(R.id.camera).performClick();
        assertEquals(CameraActivity.class.getName(),
                shadowOf(more).getNextStartedActivity().getComponent().getClassName());

        // The same screen is clicked again, so the check has to use the user that is current at
        // click time.
        App.repository.currentUser.onNext(user("2020-01-01 00:00:00"));
        more.findViewById(R.id.camera).performClick();
        assertEquals(PurchaseActivity.class.getName(),
                shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    private static User user(String vipEndTime) {
        // Gson sets id and vipEndTime straight into the fields, in the same yyyy-MM-dd HH:mm:ss
        // form that ShopServerStub writes.
        User user = new Gson().fromJson("{\"id\":7,\"vipEndTime\":\"" + vipEndTime + "\"}", User.class);
        user.setNickname("tester");
        user.setAvatarUrl("http://127.0.0.1:1/avatar.png");
        return user;
    }
}
