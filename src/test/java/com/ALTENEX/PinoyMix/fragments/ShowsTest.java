/*
 * Robolectric tests of the schedule. launchHome hands HomeActivity a list of days and builds it.
 * The helpers make days and shows with times relative to the current clock, so the expectations
 * hold at most times of day. The tests cover the show on air and the next one, the refresh every
 * minute, which of two overlapping shows wins, and the reminder switch's weekly alarm and
 * notification. After each test the static schedule fields are reset through reflection, so one
 * test's list cannot reach the next.
 */
package com.ALTENEX.PinoyMix.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ALTENEX.PinoyMix.R;
import com.ALTENEX.PinoyMix.activities.HomeActivity;
import com.ALTENEX.PinoyMix.activities.SplashScreenActivity;
import com.ALTENEX.PinoyMix.model.RadioScheduleEvent;
import com.ALTENEX.PinoyMix.model.RadioScheduleModel;
import com.ALTENEX.PinoyMix.utils.SharedPrefsUtils;
import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ShowsTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final ShadowLooper mLooper = shadowOf(Looper.getMainLooper());

    @After
    public void forgetSchedule() throws Exception {
        // The field is static, so set(null, null) clears it without an instance. Static state
        // would otherwise carry over to later tests in the same JVM.
        for (Class<?> holder : Arrays.asList(HomeActivity.class, ViewPagerNowPlayingTab.class)) {
            Field field = holder.getDeclaredField("mRadioScheduleModelListFromAPI");
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void homeShowsTheShowOnAirAndTheNextOne() {
        // The range runs from two minutes before now to two after. time() clamps both ends to the
        // day, so near midnight the range shrinks but still contains the current minute.
        String from = time(-2);
        String to = time(2);
        // "Later" starts at 23:59 and runs past midnight.
        HomeActivity home = launchHome(Arrays.asList(
                day(dayName(0), show("1", "00:00", time(-3), "Early"), show("2", from, to, "On Air"),
                        show("3", "23:59", "00:30", "Later")),
                day(dayName(1), show("4", "00:00", "23:59", "Elsewhere")))).get();

        assertEquals("On Air", text(home, R.id.programNameTextView));
        // The time label joins the start and end with three spaces, a dash and three spaces.
        assertEquals(from + "   -   " + to, text(home, R.id.programTimeTextView));
        assertEquals("Next: Later", text(home, R.id.nextProgramTextView));
        assertEquals(View.VISIBLE, home.findViewById(R.id.labelNowPlaying).getVisibility());
        // The title the player's notification shows.
        assertEquals("Now playing: On Air", SharedPrefsUtils.getNowPlayingTitle(mApp));
    }

    @Test
    public void serviceRefreshesTheShowEveryMinuteUntilHomeCloses() {
        RadioScheduleModel today = day(dayName(0), show("1", "00:00", "23:59", "Before"));
        ActivityController<HomeActivity> home = launchHome(Arrays.asList(today));
        // Changes the same object the activity was handed, so a refresh that reads the schedule
        // again shows "After" without another navigate.
        today.setEvents(Arrays.asList(show("1", "00:00", "23:59", "After")));

        // UpdateProgramNamesService first refreshes 60 s after it is created. At 55 s the old
        // title still shows; the 6 s that follow pass 61 s and show "After".
        mLooper.idleFor(Duration.ofSeconds(55));
        assertEquals("Before", text(home.get(), R.id.programNameTextView));
        mLooper.idleFor(Duration.ofSeconds(6));
        assertEquals("After", text(home.get(), R.id.programNameTextView));

        // A refresh left running would reach the closed screen's cleared listener and throw.
        home.pause().stop().destroy();
        // Two more minutes would run two refreshes if any were still posted; passing without an
        // exception means none reached the destroyed screen.
        mLooper.idleFor(Duration.ofMinutes(2));
    }

    @Test
    public void showOnAirFollowsTheMatchingRules() {
        // Tomorrow comes after today in the list, and must not hide today's show.
        RadioScheduleModel today = day(dayName(0));
        // Today comes first in the list and tomorrow second.
        HomeActivity home = launchHome(Arrays.asList(today, day(dayName(1)))).get();

        // Both ends are inclusive, and of two matches the one listed last wins.
        today.setEvents(Arrays.asList(show("1", "00:00", time(0), "Ending"), show("2", time(0), "23:59", "Starting")));
        // updatePlayList(null) is the entry the service's refresh uses, so the show on air is
        // worked out again at once. For example, at 10:15 both Ending (00:00–10:15) and Starting
        // (10:15–23:59) contain the time.
        home.updatePlayList(null);
        assertEquals("Starting", text(home, R.id.programNameTextView));
        today.setEvents(Arrays.asList(show("2", time(0), "23:59", "Starting"), show("1", "00:00", time(0), "Ending")));
        home.updatePlayList(null);
        assertEquals("Ending", text(home, R.id.programNameTextView));
        assertEquals(View.VISIBLE, home.findViewById(R.id.labelNowPlaying).getVisibility());

        // With no show on air, the label hides and the stored title is cleared.
        today.setEvents(new ArrayList<RadioScheduleEvent>());
        home.updatePlayList(null);
        assertEquals(View.GONE, home.findViewById(R.id.labelNowPlaying).getVisibility());
        assertEquals("", SharedPrefsUtils.getNowPlayingTitle(mApp));
    }

    @Test
    public void reminderSwitchSetsAndCancelsAWeeklyAlarmThatNotifies() {
        // A null schedule makes the screen fall back to the shipped week.
        HomeActivity home = launchHome(null).get();
        // The shipped week runs Monday to Sunday and fills every minute, so a show is on air.
        assertEquals(View.VISIBLE, home.findViewById(R.id.labelNowPlaying).getVisibility());
        HomeFragment homeFragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
        ViewPagerScheduleTab tab = null;
        // Finds the schedule tab among the home fragment's children by type; if it is absent, tab
        // stays null and the next line throws.
        for (android.support.v4.app.Fragment fragment : homeFragment.getChildFragmentManager().getFragments()) {
            if (fragment instanceof ViewPagerScheduleTab) {
                tab = (ViewPagerScheduleTab) fragment;
            }
        }
        ViewPager days = (ViewPager) tab.getView().findViewById(R.id.scheduleDayPager);
        assertEquals(7, days.getAdapter().getCount());
        assertEquals("Monday", days.getAdapter().getPageTitle(0));

        // toggle(false) flips the switch without animation. The switch stores true under key "1"
        // and sets an alarm.
        mondayFirstReminder(days).toggle(false);
        // The default given is false, so true here proves the value was written.
        assertTrue(SharedPrefsUtils.getBooleanPreference(mApp, "1", false));
        ShadowAlarmManager alarms = shadowOf(home.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(alarm.getTriggerAtMs());
        // The first trigger falls on a Monday at 00:00, i.e. 0 minutes past midnight, and repeats
        // every 7 × 24 h.
        assertEquals(Calendar.MONDAY, start.get(Calendar.DAY_OF_WEEK));
        assertEquals(0, start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.getIntervalMs());

        // Firing delivers the alarm's pending intent; idle lets the receiver post its
        // notification.
        alarms.fireAlarm(alarm);
        mLooper.idle();
        NotificationManager notifications = mApp.getSystemService(NotificationManager.class);
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Overnight Mix starts now", shadowOf(reminder).getContentTitle());
        // A channel exists under the notification's channel id, which Android 8 and later require
        // before a notification is shown.
        assertNotNull(notifications.getNotificationChannel(reminder.getChannelId()));
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

        // Paged away and back, the day's list is built anew and reads the stored switch.
        days.setCurrentItem(6, false);
        mLooper.idle();
        days.setCurrentItem(0, false);
        mLooper.idle();
        // The switch is looked up again because the list was rebuilt and the old view is no longer
        // current.
        SwitchButton reminderSwitch = mondayFirstReminder(days);
        assertTrue(reminderSwitch.isChecked());
        reminderSwitch.toggle(false);
        // The default given is true, so false here proves a stored false rather than an absent
        // key.
        assertFalse(SharedPrefsUtils.getBooleanPreference(mApp, "1", true));
        // Turning the switch off cancelled the only alarm that was scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    private ActivityController<HomeActivity> launchHome(List<RadioScheduleModel> schedule) {
        // Passes the schedule, no upcoming list and no stream URL.
        new HomeActivity().navigate(mApp, schedule, null, null);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // Lets the first display of the schedule finish before the tests read views.
        mLooper.idle();
        return home;
    }

    private static SwitchButton mondayFirstReminder(ViewPager days) {
        RecyclerView monday = (RecyclerView) days.getChildAt(0);
        // findViewHolderForAdapterPosition returns only a row that has been laid out, so this
        // depends on the earlier idle calls.
        return (SwitchButton) monday.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.scheduler_reminder_switch);
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static RadioScheduleModel day(String name, RadioScheduleEvent... shows) {
        RadioScheduleModel day = new RadioScheduleModel();
        day.setDay(name);
        day.setEvents(new ArrayList<>(Arrays.asList(shows)));
        return day;
    }

    private static RadioScheduleEvent show(String id, String start, String end, String title) {
        RadioScheduleEvent show = new RadioScheduleEvent();
        show.setShowId(id);
        show.setShowTime(start);
        show.setShowTimeEnd(end);
        show.setShowTitle(title);
        return show;
    }

    private static int minutesNow() {
        Calendar now = Calendar.getInstance();
        // Minutes since midnight; for example, 14:30 gives 870.
        return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    /**
     * "HH:mm" the given minutes from now, kept within today.
     */
    private static String time(int minutesFromNow) {
        // Clamps to the range 0..1439. At 23:58, time(2) gives 1440, which becomes 1439, "23:59";
        // at 00:01, time(-3) gives 0, "00:00".
        int minutes = Math.max(0, Math.min(23 * 60 + 59, minutesNow() + minutesFromNow));
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    private static String dayName(int daysFromToday) {
        // The long literal keeps the multiplication from overflowing int. EEEE in Locale.ENGLISH
        // gives full names such as "Monday", the form BasicUtils.getDay matches.
        return new SimpleDateFormat("EEEE", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() + daysFromToday * 86400000L));
    }
}
