/*
 * Exercises the calculator-style lock screen and the password change screen by pressing their
 * keys. type maps each character of a string to one of the ten digit views, text reads a TextView,
 * and assertStarted consumes the most recent started intent and checks its target class. The code
 * is kept in user defaults under Constant.Password. Tests that need an existing code save it
 * before Start.launch opens the launcher activity.
 */
package com.garvelix.mediaplayer.Lock;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.garvelix.mediaplayer.Activities.MainActivity;
import com.garvelix.mediaplayer.Host;
import com.garvelix.mediaplayer.R;
import com.garvelix.mediaplayer.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockTest {
    /**
     * Indexed by digit value, so DIGITS[3] is the key for 3.
     */
    private static final int[] DIGITS = {R.id.tv_Zero, R.id.tv_One, R.id.tv_Two, R.id.tv_Three, R.id.tv_Foure,
            R.id.tv_Five, R.id.tv_Six, R.id.tv_Seven, R.id.tv_Eight, R.id.tv_Nine};

    private static void type(Activity activity, String digits) {
        for (char digit : digits.toCharArray()) {
            // digit - '0' turns '7' into 7. Any character other than 0 to 9 falls outside 0..9 and
            // throws ArrayIndexOutOfBoundsException.
            activity.findViewById(DIGITS[digit - '0']).performClick();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertStarted(Class<?> expected, Activity activity) {
        // getNextStartedActivity gives null when nothing was started, so that case ends in a
        // NullPointerException and not in an assertion message.
        assertEquals(expected.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstCodeIsStoredAndThenUnlocks() throws Exception {
        // With no code stored, the first four digits are saved at once and the screen asks for
        // confirmation. The same four digits then open MainActivity and finish the lock.
        Activity lock = Start.launch();
        type(lock, "0123");
        assertEquals("0123", Utils.getFromUserDefaults(lock, Constant.Password));
        assertEquals("Confirm Password", text(lock, R.id.title));
        type(lock, "0123");
        assertStarted(MainActivity.class, lock);
        assertTrue(lock.isFinishing());
    }

    @Test
    public void wrongOrBadlySizedCodesAreRefused() throws Exception {
        Utils.saveToUserDefaults(RuntimeEnvironment.getApplication(), Constant.Password, "1234");
        Activity lock = Start.launch();
        // A wrong four-digit code is expected to show the mismatch dialog. btnOkay dismisses it,
        // and idling lets the dismissal finish before more typing.
        type(lock, "5555");
        assertTrue(Host.shows(lock, "Password does not match try again!"));
        lock.findViewById(R.id.btnOkay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Three digits followed by tv_Doublezero are expected to be refused for length and the
        // entry cleared, with nothing started.
        type(lock, "123");
        lock.findViewById(R.id.tv_Doublezero).performClick();
        assertTrue(Host.shows(lock, "Password length must be 4"));
        assertEquals("", text(lock, R.id.editText));
        assertNull(shadowOf(lock).getNextStartedActivity());
    }

    @Test
    public void aSumThatGivesTheCodeUnlocks() throws Exception {
        Utils.saveToUserDefaults(RuntimeEnvironment.getApplication(), Constant.Password, "1234");
        Activity lock = Start.launch();
        // 999 plus 0235 is 1234, the stored code, so finishing the sum is expected to unlock.
        type(lock, "999");
        lock.findViewById(R.id.iv_Add).performClick();
        assertEquals("999+", text(lock, R.id.infoTextView));
        type(lock, "0235");
        assertStarted(MainActivity.class, lock);
    }

    @Test
    public void keysEditTheEntry() throws Exception {
        Activity lock = Start.launch();
        // The dot key builds "1.5", which is shown in both the entry and the info line.
        type(lock, "1");
        lock.findViewById(R.id.tv_Dot).performClick();
        type(lock, "5");
        assertEquals("1.5", text(lock, R.id.editText));
        assertEquals("1.5", text(lock, R.id.infoTextView));
        // The two clear keys together are expected to take "1.5" back to "1", and two more presses
        // of tv_Clear empty the info line.
        lock.findViewById(R.id.iv_clear).performClick();
        lock.findViewById(R.id.tv_Clear).performClick();
        assertEquals("1", text(lock, R.id.editText));
        lock.findViewById(R.id.tv_Clear).performClick();
        lock.findViewById(R.id.tv_Clear).performClick();
        assertEquals("", text(lock, R.id.infoTextView));
    }

    @Test
    public void changedPasswordReplacesTheOldOne() throws Exception {
        Utils.saveToUserDefaults(RuntimeEnvironment.getApplication(), Constant.Password, "1234");
        Activity change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        assertTrue(Host.shows(change, "Setup New password"));
        type(change, "12");
        // Pressing iv_Add a second time is expected to fold the running sum, shown as "15+" from
        // 12 plus 3.
        change.findViewById(R.id.iv_Add).performClick();
        type(change, "3");
        change.findViewById(R.id.iv_Add).performClick();
        assertEquals("15+", text(change, R.id.infoTextView));
        // After the chained sum, four typed digits are expected to be taken as the new code and to
        // need confirmation.
        type(change, "0567");
        assertEquals("Confirm Password", text(change, R.id.title));
        type(change, "0567");
        assertEquals("Change Password Sucessfully", ShadowToast.getTextOfLatestToast());
        assertStarted(MainActivity.class, change);

        // A fresh lock screen now refuses the old 1234 and accepts 0567.
        Activity lock = Start.launch();
        type(lock, "1234");
        assertTrue(Host.shows(lock, "Password does not match try again!"));
        type(lock, "0567");
        assertStarted(MainActivity.class, lock);
    }
}
