/*
 * Checks the screen that edits the signed-in user's nickname and introduction, starting each test
 * from a fresh install logged into a new account. Each test fills both fields through type, then
 * clicks save or a clear icon. It then checks the toast, whether the screen finishes, and what
 * SpUtils holds for the user afterwards.
 */
package com.alretec.car;

import android.widget.EditText;

import com.alretec.car.ui.my.ChangeUserInfoActivity;
import com.alretec.car.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChangeUserInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        Device.freshInstall();
        TestBackend.loginNewAccount();
    }

    /**
     * Starts a new screen and sets both EditTexts directly without pressing anything, so each
     * caller clicks only the control it tests.
     */
    private static ChangeUserInfoActivity type(String nickName, String introduction) {
        ChangeUserInfoActivity change = Device.start(ChangeUserInfoActivity.class);
        ((EditText) change.findViewById(R.id.nickEd)).setText(nickName);
        ((EditText) change.findViewById(R.id.introductionEd)).setText(introduction);
        return change;
    }

    @Test
    public void savesBothFieldsToTheUser() {
        ChangeUserInfoActivity change = type("新昵称", "爱车");

        change.findViewById(R.id.saveButton).performClick();

        // Saving waits on a backend answer, so the toast and the stored user are read only after
        // the screen has finished.
        Device.waitUntil(change::isFinishing);
        assertEquals("修改成功", Device.toast());
        assertEquals("新昵称", SpUtils.getUserInfo().getData().getNickName());
        // The introduction field ends up as the stored user's invitation value.
        assertEquals("爱车", SpUtils.getUserInfo().getData().getInvitation());
    }

    @Test
    public void bothFieldsAreRequired() {
        ChangeUserInfoActivity change = type("新昵称", "");

        change.findViewById(R.id.saveButton).performClick();

        // With one field empty, the toast is read straight after the click with no wait, and the
        // screen stays open.
        assertEquals("请输入昵称和介绍", Device.toast());
        assertFalse(change.isFinishing());
    }

    @Test
    public void clearButtonsEmptyTheirFields() {
        ChangeUserInfoActivity change = type("新昵称", "爱车");

        // Each clear icon empties only its own field, so the first click must leave the
        // introduction text as typed.
        change.findViewById(R.id.ivDelInput1).performClick();
        assertTrue(((EditText) change.findViewById(R.id.nickEd)).getText().toString().isEmpty());
        assertEquals("爱车", ((EditText) change.findViewById(R.id.introductionEd)).getText().toString());
        change.findViewById(R.id.ivDelInput2).performClick();
        assertTrue(((EditText) change.findViewById(R.id.introductionEd)).getText().toString().isEmpty());
    }
}
