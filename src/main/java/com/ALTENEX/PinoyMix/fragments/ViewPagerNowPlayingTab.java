/*
 * Fragment for the now-playing tab. It shows the current and next radio show, a volume arc tied to
 * the music stream, a play/pause button and a sleep-timer countdown. Show data comes from the
 * first usable of three sources: an upcoming-show list passed in, a weekly schedule from an API
 * held in a static field, or a weekly schedule parsed from a bundled JSON asset. onCreateView
 * makes this choice once, and updatePlayList repeats it against the live views; both store the
 * current title in shared preferences and clear it when no show matches. A broadcast receiver gets
 * countdown text from Timer_Service and pauses playback through the host activity when the
 * countdown reaches its last second.
 */
package com.ALTENEX.PinoyMix.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ALTENEX.PinoyMix.R;
import com.ALTENEX.PinoyMix.customviews.PlayPauseButton;
import com.ALTENEX.PinoyMix.customviews.ProgressArc;
import com.ALTENEX.PinoyMix.customviews.SeekArc;
import com.ALTENEX.PinoyMix.interfaces.App_pause;
import com.ALTENEX.PinoyMix.interfaces.PlayPauseListener;
import com.ALTENEX.PinoyMix.interfaces.UpdatePlayListListener;
import com.ALTENEX.PinoyMix.interfaces.VolumeControllerListener;
import com.ALTENEX.PinoyMix.model.RadioScheduleEvent;
import com.ALTENEX.PinoyMix.model.RadioScheduleModel;
import com.ALTENEX.PinoyMix.model.RadioUpcomingModel;
import com.ALTENEX.PinoyMix.services.Timer_Service;
import com.ALTENEX.PinoyMix.utils.SharedPrefsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UpdatePlayListListener so callers can push a fresh upcoming list, and
 * VolumeControllerListener so outside volume changes can move the arc again. The lint suppression
 * covers the HH:mm SimpleDateFormat objects built without an explicit locale in every schedule
 * branch.
 */
@SuppressLint("SimpleDateFormat")
public class ViewPagerNowPlayingTab extends Fragment implements UpdatePlayListListener, VolumeControllerListener {

    /**
     * Never drawn to directly here; it is only passed to the host together with the other
     * play/pause views.
     */
    private ProgressArc progressArc;
    private SeekArc seekArc;
    private TextView volView;
    private PlayPauseButton mPlayPauseButton;
    /**
     * The host activity, set in onAttach and set back to null in onDetach; the play/pause click
     * handler calls through it.
     */
    private PlayPauseListener playPauseListener;
    /**
     * Fetched in onCreateView and fetched again in volumeChange, so it always comes from the
     * activity the fragment is currently attached to.
     */
    private AudioManager mAudioManager;
    private TextView mNextProgramTextView;
    private TextView mProgramNameTextView;
    private TextView mProgramTimeTextView;
    private TextView mPlayPauseText;
    /**
     * Index 0 is treated as the show on air and index 1 as the next show; any later entries are
     * ignored. A null or empty list sends display to the schedule sources.
     */
    private List<RadioUpcomingModel> mRadioUpcomingModelList;

    /**
     * Static, so it is shared by every instance of this fragment and outlives any single instance.
     * It is filled only from the bundled asset, and only while no API schedule is held.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelList;
    /**
     * Static and only ever replaced by a non-empty list. A later null or empty argument keeps the
     * schedule an earlier instance stored, and a stored schedule blocks the local asset from
     * loading at all.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelListFromAPI;
    private TextView mTextNowPlaying;
    /**
     * Shows the sleep-timer countdown; it is made visible and given text on each Timer_Service
     * broadcast.
     */
    private TextView running_time;
    /**
     * Shown when no current show can be found and hidden when one is; each branch sets
     * mTextNowPlaying to the opposite state alongside it.
     */
    private View mInvisibleLayout;


    /**
     * The upcoming list is stored even when null, but the schedule is stored only when it is
     * non-empty. For example, newInstance(null, null) made after an earlier instance got a
     * seven-day schedule still shows that schedule, because the field is static.
     */
    public static ViewPagerNowPlayingTab newInstance(List<RadioScheduleModel> radioScheduleModelListFromAPI, List<RadioUpcomingModel> radioUpcomingModelList) {
        ViewPagerNowPlayingTab fragment = new ViewPagerNowPlayingTab();
        fragment.setRadioUpcomingModelList(radioUpcomingModelList);
        if (radioScheduleModelListFromAPI != null) {
            if (radioScheduleModelListFromAPI.size() > 0) {
                fragment.setRadioScheduleModelListFromAPI(radioScheduleModelListFromAPI);
            }
        }
        return fragment;
    }

    /**
     * Keeps the caller's list itself, so changes the caller makes before onCreateView runs are
     * what the view shows.
     */
    public void setRadioUpcomingModelList(List<RadioUpcomingModel> radioUpcomingModelList) {
        mRadioUpcomingModelList = radioUpcomingModelList;
    }

    /**
     * Null and empty lists are ignored, so the static field keeps its previous value rather than
     * being cleared.
     */
    public void setRadioScheduleModelListFromAPI(List<RadioScheduleModel> radioScheduleModelListFromAPI) {
        if (radioScheduleModelListFromAPI != null) {
            if (radioScheduleModelListFromAPI.size() > 0) {
                mRadioScheduleModelListFromAPI = radioScheduleModelListFromAPI;
            }
        }
    }

    /**
     * The no-argument constructor lets the framework recreate the fragment. A recreated instance
     * has no upcoming list, since that field is not saved, but it still sees both static
     * schedules.
     */
    public ViewPagerNowPlayingTab() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver lives from onCreate to onDestroy rather than with the view, and it is
        // unregistered in onDestroy. Its updates go to whichever running_time view the latest
        // onCreateView found.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(Timer_Service.str_receiver));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.view_pager_now_playing_tab, container, false);
        seekArc = view.findViewById(R.id.seekArc);
        progressArc = view.findViewById(R.id.progressArc);
        mPlayPauseButton = view.findViewById(R.id.play_pause_view);
        mPlayPauseText = view.findViewById(R.id.playPauseText);
        volView = view.findViewById(R.id.volView);
        mNextProgramTextView = view.findViewById(R.id.nextProgramTextView);
        mTextNowPlaying = view.findViewById(R.id.labelNowPlaying);
        mProgramNameTextView = view.findViewById(R.id.programNameTextView);
        mProgramTimeTextView = view.findViewById(R.id.programTimeTextView);
        running_time = view.findViewById(R.id.running_time);
        mInvisibleLayout = view.findViewById(R.id.invisibleLayout);

        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The arc range is 0 to the stream's maximum step count, so one arc step is exactly one
        // volume step and progress can be passed straight to setStreamVolume.
        seekArc.setMax(maxVolume);

        int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The arc starts at the stream's volume at the time the view is created; volumeChange
        // keeps it in step after that.
        seekArc.setProgress(currentVolume);

        // The font is loaded from assets each time the view is created. The bold style is applied
        // by setTypeface over the regular face.
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        mTextNowPlaying.setTypeface(typeface, Typeface.BOLD);
        mNextProgramTextView.setTypeface(typeface, Typeface.BOLD);

        // arc volume progress listener
        seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                // The percentage label appears only while the user is dragging the arc and is
                // hidden again when the touch ends.
                volView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {
                volView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onProgressChanged(SeekArc seekArc, int i, boolean b) {
                // Flags of 0 mean no system volume panel or sound is shown, so volView is the only
                // feedback during the drag.
                mAudioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC, i, 0);
                // The percentage is of the stream's maximum: with 15 steps, i = 9 gives
                // 9 / 15 * 100 = 60, shown as "60%". The int cast truncates, so i = 1 gives 6.
                float percentage = i / (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100.0f;
                int volPercent = (int) percentage;
                volView.setText(getString(R.string.label_vol) + " " + volPercent + "%");
            }
        });

        mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four views go to the host so it can switch the button state, arcs and label
                // together. This works only while attached, because playPauseListener is set in
                // onAttach.
                playPauseListener.playPauseClick(mPlayPauseButton, progressArc, seekArc, mPlayPauseText);
            }
        });

        // Source one is the upcoming list. It wins whenever it has at least one entry, even if
        // that entry has no title.
        if (mRadioUpcomingModelList != null && mRadioUpcomingModelList.size() > 0) {
            // The next-show label is written only when a second entry with a title exists;
            // otherwise it keeps its layout text.
            if (mRadioUpcomingModelList != null && mRadioUpcomingModelList.size() > 1 && mRadioUpcomingModelList.get(1).getShowTitle() != null) {
                String nextProgramText = getString(R.string.label_next) + mRadioUpcomingModelList.get(1).getShowTitle();
                mNextProgramTextView.setText(nextProgramText);
            }
            // A null title on the first entry counts as nothing playing, although the next-show
            // label above may already have been set from the second entry.
            if (mRadioUpcomingModelList.get(0).getShowTitle() != null) {
                mInvisibleLayout.setVisibility(View.GONE);
                mTextNowPlaying.setVisibility(View.VISIBLE);
                mProgramNameTextView.setText(mRadioUpcomingModelList.get(0).getShowTitle());
                // The time range is written only when both ends are present; otherwise the time
                // view keeps whatever text it had.
                if (mRadioUpcomingModelList.get(0).getShowTime() != null && mRadioUpcomingModelList.get(0).getShowTimeEnd() != null) {
                    mInvisibleLayout.setVisibility(View.GONE);
                    mProgramTimeTextView.setText(mRadioUpcomingModelList.get(0).getShowTime() + "   -   " + mRadioUpcomingModelList.get(0).getShowTimeEnd());
                }
                // The stored title is the localized now-playing prefix followed by the show title.
                // The schedule branches clear it to an empty string when no show matches.
                SharedPrefsUtils.setNowPlayingTitle(getActivity(), getString(R.string.label_now_playing_on_radio) + mRadioUpcomingModelList.get(0).getShowTitle());
            } else {
                mInvisibleLayout.setVisibility(View.VISIBLE);
                mTextNowPlaying.setVisibility(View.GONE);
            }

        } else if (mRadioScheduleModelListFromAPI != null && mRadioScheduleModelListFromAPI.size() > 0) {
            // schedule-api
            final Calendar c = Calendar.getInstance();
            // The English name of Calendar.DAY_OF_WEEK is compared case-insensitively with each
            // schedule entry's day, so "monday" and "MONDAY" both match.
            int intDay = c.get(Calendar.DAY_OF_WEEK);
            // The names are fixed English words whatever the device locale, so schedule day
            // strings have to be English day names.
            String dayOfWeek = "";
            switch (intDay) {
                case Calendar.SUNDAY:
                    dayOfWeek = "Sunday";
                    break;
                case Calendar.MONDAY:
                    dayOfWeek = "Monday";
                    break;
                case Calendar.TUESDAY:
                    dayOfWeek = "Tuesday";
                    break;
                case Calendar.WEDNESDAY:
                    dayOfWeek = "Wednesday";
                    break;
                case Calendar.THURSDAY:
                    dayOfWeek = "Thursday";
                    break;
                case Calendar.FRIDAY:
                    dayOfWeek = "Friday";
                    break;
                case Calendar.SATURDAY:
                    dayOfWeek = "Saturday";
                    break;
            }
            // Formatting drops the date and the seconds. For example, 14:30:45 on any date becomes
            // "14:30", which is parsed again below onto the same base day as the show times so
            // only the time of day is compared.
            SimpleDateFormat mdformat = new SimpleDateFormat("HH:mm");
            String strDate = mdformat.format(c.getTime());

            // Declared outside the day loop, so once any entry for today has matched it stays true
            // for the rest of the loop.
            boolean isSchedulePlaying = false;
            for (RadioScheduleModel radioScheduleModel : mRadioScheduleModelListFromAPI) {
                // Reset for each day entry. A match sets it so the very next event in the same
                // entry becomes the next-show label, which means a match on the entry's last event
                // leaves that label unchanged.
                boolean flag = false;
                // Every entry whose day equals today is scanned, so if the schedule lists a day
                // twice both are scanned and later matches overwrite earlier ones.
                if (radioScheduleModel.getDay().equalsIgnoreCase(dayOfWeek)) {
                    for (RadioScheduleEvent radioScheduleEvent : radioScheduleModel.getEvents()) {
                        String startTime = radioScheduleEvent.getShowTime();
                        String endTime = radioScheduleEvent.getShowTimeEnd();
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        try {
                            Date startTimeDate = sdf.parse(startTime);
                            Date endTimeDate = sdf.parse(endTime);
                            // 86400000 ms is 24 × 60 × 60 × 1000, one day. Equal start and end
                            // times are not before each other, so a 10:00-10:00 event is not moved
                            // and matches only at exactly 10:00.
                            if (endTimeDate.before(startTimeDate)) {
                                endTimeDate = new Date(endTimeDate.getTime() + 86400000L);
                            }
                            Date startTimeCheckDate = sdf.parse(strDate);
                            // Both sides are times of day on the same parsed day, so the check is
                            // inclusive at both ends. For a show 14:00-15:00 at 14:30, startDiff =
                            // 30 min and endDiff = 30 min, so it matches. At exactly 15:00, a show
                            // ending at 15:00 and one starting at 15:00 both match. A show like
                            // 23:00-01:00 ends the next day, so its end moves on by a day and it
                            // matches from 23:00 until midnight.
                            long startDiff = startTimeCheckDate.getTime() - startTimeDate.getTime();
                            long endDiff = endTimeDate.getTime() - startTimeCheckDate.getTime();

                            // This check runs before this event's own match test. Example at
                            // 14:30: A (14:00-15:00) matches and sets flag; B (15:00-16:00) then
                            // becomes "next" and flag is cleared. If B overlapped and also
                            // matched, it would become the current title as well.
                            if (flag) {
                                flag = false;
                                String nextProgramText = getString(R.string.label_next) + radioScheduleEvent.getShowTitle();
                                mNextProgramTextView.setText(nextProgramText);
                            }
                            // The title is overwritten by each match, so among overlapping events
                            // the last one in list order is shown and stored.
                            if (startDiff >= 0 && endDiff >= 0) {
                                flag = true;
                                isSchedulePlaying = true;
                                mInvisibleLayout.setVisibility(View.GONE);
                                mTextNowPlaying.setVisibility(View.VISIBLE);
                                mProgramNameTextView.setText(radioScheduleEvent.getShowTitle());
                                // The title is stored as soon as the event matches, before the
                                // time-range check below.
                                SharedPrefsUtils.setNowPlayingTitle(getActivity(), getString(R.string.label_now_playing_on_radio) + radioScheduleEvent.getShowTitle());


                                if (radioScheduleEvent.getShowTime() != null && radioScheduleEvent.getShowTimeEnd() != null) {
                                    mInvisibleLayout.setVisibility(View.GONE);
                                    mProgramTimeTextView.setText(radioScheduleEvent.getShowTime() + "   -   " + radioScheduleEvent.getShowTimeEnd());
                                }
                            }
                        } catch (ParseException e) {
                            // An event whose times don't parse is skipped with flag unchanged. If
                            // it directly follows a match, the next event that parses becomes the
                            // next-show label instead.
                            e.printStackTrace();
                        }
                    }
                    // After today's entry has been scanned, visibility shows whether any of its
                    // events matched. With no match, the stored title is cleared to an empty
                    // string.
                    if (isSchedulePlaying) {
                        mInvisibleLayout.setVisibility(View.GONE);
                        mTextNowPlaying.setVisibility(View.VISIBLE);
                    } else {
                        mInvisibleLayout.setVisibility(View.VISIBLE);
                        mTextNowPlaying.setVisibility(View.GONE);
                        SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");
                    }
                }

                // This block runs for every day entry, matching or not; isSchedulePlaying stays true
                // once today's entry has matched, so the label stays shown after later days.
                if (isSchedulePlaying) {
                    mInvisibleLayout.setVisibility(View.GONE);
                    mTextNowPlaying.setVisibility(View.VISIBLE);
                } else {
                    mInvisibleLayout.setVisibility(View.VISIBLE);
                    mTextNowPlaying.setVisibility(View.GONE);
                }
            }

        } else if (mRadioScheduleModelListFromAPI != null && mRadioScheduleModelListFromAPI.size() >= 1) {
            mInvisibleLayout.setVisibility(View.VISIBLE);
            mTextNowPlaying.setVisibility(View.GONE);
            SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");
        } else {
            // local-json
            setRadioScheduleModelListFromLocal();
            // Source three is the bundled asset, parsed again each time this branch runs. If it
            // gives no entries, the nothing-playing state and a cleared stored title follow.
            if (mRadioScheduleModelList != null && mRadioScheduleModelList.size() > 0) {
                // This is the same weekday and HH:mm matching as the API branch, applied to the
                // asset schedule.
                final Calendar c = Calendar.getInstance();
                int intDay = c.get(Calendar.DAY_OF_WEEK);
                String dayOfWeek = "";
                switch (intDay) {
                    case Calendar.SUNDAY:
                        dayOfWeek = "Sunday";
                        break;
                    case Calendar.MONDAY:
                        dayOfWeek = "Monday";
                        break;
                    case Calendar.TUESDAY:
                        dayOfWeek = "Tuesday";
                        break;
                    case Calendar.WEDNESDAY:
                        dayOfWeek = "Wednesday";
                        break;
                    case Calendar.THURSDAY:
                        dayOfWeek = "Thursday";
                        break;
                    case Calendar.FRIDAY:
                        dayOfWeek = "Friday";
                        break;
                    case Calendar.SATURDAY:
                        dayOfWeek = "Saturday";
                        break;
                }
                SimpleDateFormat mdformat = new SimpleDateFormat("HH:mm");
                String strDate = mdformat.format(c.getTime());

                boolean isSchedulePlaying = false;
                // The loop works as in the API branch: flag resets per day entry, overlapping
                // matches let the last event win, and a parse failure skips one event.
                for (RadioScheduleModel radioScheduleModel : mRadioScheduleModelList) {
                    boolean flag = false;
                    if (radioScheduleModel.getDay().equalsIgnoreCase(dayOfWeek)) {
                        for (RadioScheduleEvent radioScheduleEvent : radioScheduleModel.getEvents()) {
                            String startTime = radioScheduleEvent.getShowTime();
                            String endTime = radioScheduleEvent.getShowTimeEnd();
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                            try {
                                Date startTimeDate = sdf.parse(startTime);
                                Date endTimeDate = sdf.parse(endTime);
                                // The same one-day shift as in the API branch, so an event that
                                // runs past midnight matches from its start until midnight.
                                if (endTimeDate.before(startTimeDate)) {
                                    endTimeDate = new Date(endTimeDate.getTime() + 86400000L);
                                }
                                Date startTimeCheckDate = sdf.parse(strDate);
                                long startDiff = startTimeCheckDate.getTime() - startTimeDate.getTime();
                                long endDiff = endTimeDate.getTime() - startTimeCheckDate.getTime();
                                // The event after a match becomes the next-show label, as in the
                                // API branch; the first event of a day entry never can.
                                if (flag) {
                                    flag = false;
                                    String nextProgramText = getString(R.string.label_next) + radioScheduleEvent.getShowTitle();
                                    mNextProgramTextView.setText(nextProgramText);
                                }
                                if (startDiff >= 0 && endDiff >= 0) {
                                    flag = true;
                                    isSchedulePlaying = true;
                                    mInvisibleLayout.setVisibility(View.GONE);
                                    mTextNowPlaying.setVisibility(View.VISIBLE);
                                    mProgramNameTextView.setText(radioScheduleEvent.getShowTitle());
                                    SharedPrefsUtils.setNowPlayingTitle(getActivity(), getString(R.string.label_now_playing_on_radio) + radioScheduleEvent.getShowTitle());

                                    if (radioScheduleEvent.getShowTime() != null && radioScheduleEvent.getShowTimeEnd() != null) {
                                        mInvisibleLayout.setVisibility(View.GONE);
                                        mProgramTimeTextView.setText(radioScheduleEvent.getShowTime() + "   -   " + radioScheduleEvent.getShowTimeEnd());
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        // Visibility is settled once per matching day entry; with no match the
                        // stored title is cleared.
                        if (isSchedulePlaying) {
                            mInvisibleLayout.setVisibility(View.GONE);
                            mTextNowPlaying.setVisibility(View.VISIBLE);
                        } else {
                            mInvisibleLayout.setVisibility(View.VISIBLE);
                            mTextNowPlaying.setVisibility(View.GONE);
                            SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");
                        }
                    }

                    if (isSchedulePlaying) {
                        mInvisibleLayout.setVisibility(View.GONE);
                        mTextNowPlaying.setVisibility(View.VISIBLE);
                    } else {
                        mInvisibleLayout.setVisibility(View.VISIBLE);
                        mTextNowPlaying.setVisibility(View.GONE);
                    }
                }
            } else {
                // No source gave anything, so the tab shows the nothing-playing layout and the
                // stored title is cleared.
                mInvisibleLayout.setVisibility(View.VISIBLE);
                mTextNowPlaying.setVisibility(View.GONE);
                SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");
            }
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement PlayPauseListener; otherwise attaching fails at once with a
        // RuntimeException naming the context.
        if (context instanceof PlayPauseListener) {
            playPauseListener = (PlayPauseListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement PlayPauseListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference means the fragment no longer holds its host after detaching.
        playPauseListener = null;
    }


    /**
     * Precondition: called after onCreateView, since it writes to the views found there. It uses
     * the same source order as onCreateView.
     */
    @Override
    public void updatePlayList(List<RadioUpcomingModel> radioUpcomingModelList) {
        // The argument is used directly and not stored, so a later onCreateView still uses the
        // list given at creation time.
        if (radioUpcomingModelList != null && radioUpcomingModelList.size() > 0) {
            if (radioUpcomingModelList.size() > 1 && radioUpcomingModelList.get(1).getShowTitle() != null) {
                String nextProgramText = getString(R.string.label_next) + radioUpcomingModelList.get(1).getShowTitle();
                mNextProgramTextView.setText(nextProgramText);
            }

            // Same display rules as onCreateView: a null first title means nothing playing, and
            // the time range needs both ends.
            if (radioUpcomingModelList.get(0).getShowTitle() != null) {
                mInvisibleLayout.setVisibility(View.GONE);
                mTextNowPlaying.setVisibility(View.VISIBLE);
                SharedPrefsUtils.setNowPlayingTitle(getActivity(), getString(R.string.label_now_playing_on_radio) + radioUpcomingModelList.get(0).getShowTitle());

                mProgramNameTextView.setText(radioUpcomingModelList.get(0).getShowTitle());
                if(radioUpcomingModelList.get(0).getShowTime() != null && radioUpcomingModelList.get(0).getShowTimeEnd() != null){
                    mProgramTimeTextView.setText(radioUpcomingModelList.get(0).getShowTime() + "   -   " + radioUpcomingModelList.get(0).getShowTimeEnd());
                }

            } else {
                mInvisibleLayout.setVisibility(View.VISIBLE);
                mTextNowPlaying.setVisibility(View.GONE);
            }
        } else if (mRadioScheduleModelListFromAPI != null && mRadioScheduleModelListFromAPI.size() > 0) {
            final Calendar c = Calendar.getInstance();
            int intDay = c.get(Calendar.DAY_OF_WEEK);
            String dayOfWeek = "";
            switch (intDay) {
                case Calendar.SUNDAY:
                    dayOfWeek = "Sunday";
                    break;
                case Calendar.MONDAY:
                    dayOfWeek = "Monday";
                    break;
                case Calendar.TUESDAY:
                    dayOfWeek = "Tuesday";
                    break;
                case Calendar.WEDNESDAY:
                    dayOfWeek = "Wednesday";
                    break;
                case Calendar.THURSDAY:
                    dayOfWeek = "Thursday";
                    break;
                case Calendar.FRIDAY:
                    dayOfWeek = "Friday";
                    break;
                case Calendar.SATURDAY:
                    dayOfWeek = "Saturday";
                    break;
            }
            SimpleDateFormat mdformat = new SimpleDateFormat("HH:mm");
            String strDate = mdformat.format(c.getTime());

            boolean isSchedulePlaying = false;
            for (RadioScheduleModel radioScheduleModel : mRadioScheduleModelListFromAPI) {
                boolean flag = false;
                if (radioScheduleModel.getDay().equalsIgnoreCase(dayOfWeek)) {
                    for (RadioScheduleEvent radioScheduleEvent : radioScheduleModel.getEvents()) {
                        String startTime = radioScheduleEvent.getShowTime();
                        String endTime = radioScheduleEvent.getShowTimeEnd();
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                        try {
                            Date startTimeDate = sdf.parse(startTime);
                            Date endTimeDate = sdf.parse(endTime);
                            if (endTimeDate.before(startTimeDate)) {
                                endTimeDate = new Date(endTimeDate.getTime() + 86400000L);
                            }
                            Date startTimeCheckDate = sdf.parse(strDate);
                            long startDiff = startTimeCheckDate.getTime() - startTimeDate.getTime();
                            long endDiff = endTimeDate.getTime() - startTimeCheckDate.getTime();

                            // The next-show label is chosen the same way as in onCreateView: only
                            // the event directly after a match gets it.
                            if (flag) {
                                flag = false;
                                String nextProgramText = getString(R.string.label_next) + radioScheduleEvent.getShowTitle();
                                mNextProgramTextView.setText(nextProgramText);
                            }
                            if (startDiff >= 0 && endDiff >= 0) {
                                flag = true;
                                isSchedulePlaying = true;
                                mInvisibleLayout.setVisibility(View.GONE);
                                mTextNowPlaying.setVisibility(View.VISIBLE);
                                mProgramNameTextView.setText(radioScheduleEvent.getShowTitle());
                                SharedPrefsUtils.setNowPlayingTitle(getActivity(), getString(R.string.label_now_playing_on_radio) + radioScheduleEvent.getShowTitle());

                                if (radioScheduleEvent.getShowTime() != null && radioScheduleEvent.getShowTimeEnd() != null) {
                                    mInvisibleLayout.setVisibility(View.GONE);
                                    mProgramTimeTextView.setText(radioScheduleEvent.getShowTime() + "   -   " + radioScheduleEvent.getShowTimeEnd());
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // With no match in today's entry the stored title is cleared, so it does not
                    // keep a show that has ended.
                    if (isSchedulePlaying) {
                        mInvisibleLayout.setVisibility(View.GONE);
                        mTextNowPlaying.setVisibility(View.VISIBLE);
                    } else {
                        mInvisibleLayout.setVisibility(View.VISIBLE);
                        mTextNowPlaying.setVisibility(View.GONE);
                        SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");
                    }
                }

                if (isSchedulePlaying) {
                    mInvisibleLayout.setVisibility(View.GONE);
                    mTextNowPlaying.setVisibility(View.VISIBLE);
                } else {
                    mInvisibleLayout.setVisibility(View.VISIBLE);
                    mTextNowPlaying.setVisibility(View.GONE);
                }
            }

        } else if (mRadioScheduleModelListFromAPI != null && mRadioScheduleModelListFromAPI.size() >= 1) {
            mInvisibleLayout.setVisibility(View.VISIBLE);
            mTextNowPlaying.setVisibility(View.GONE);
            SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");
        } else {
            // The asset is read and parsed again on every call that reaches this branch, replacing
            // the static list each time.
            setRadioScheduleModelListFromLocal();
            // If the asset gives no entries, the else at the end resets the view to nothing
            // playing.
            if (mRadioScheduleModelList != null && mRadioScheduleModelList.size() > 0) {
                final Calendar c = Calendar.getInstance();
                int intDay = c.get(Calendar.DAY_OF_WEEK);
                String dayOfWeek = "";
                switch (intDay) {
                    case Calendar.SUNDAY:
                        dayOfWeek = "Sunday";
                        break;
                    case Calendar.MONDAY:
                        dayOfWeek = "Monday";
                        break;
                    case Calendar.TUESDAY:
                        dayOfWeek = "Tuesday";
                        break;
                    case Calendar.WEDNESDAY:
                        dayOfWeek = "Wednesday";
                        break;
                    case Calendar.THURSDAY:
                        dayOfWeek = "Thursday";
                        break;
                    case Calendar.FRIDAY:
                        dayOfWeek = "Friday";
                        break;
                    case Calendar.SATURDAY:
                        dayOfWeek = "Saturday";
                        break;
                }
                SimpleDateFormat mdformat = new SimpleDateFormat("HH:mm");
                String strDate = mdformat.format(c.getTime());

                boolean isSchedulePlaying = false;
                for (RadioScheduleModel radioScheduleModel : mRadioScheduleModelList) {
                    boolean flag = false;
                    if (radioScheduleModel.getDay().equalsIgnoreCase(dayOfWeek)) {
                        for (RadioScheduleEvent radioScheduleEvent : radioScheduleModel.getEvents()) {
                            String startTime = radioScheduleEvent.getShowTime();
                            String endTime = radioScheduleEvent.getShowTimeEnd();
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                            try {
                                Date startTimeDate = sdf.parse(startTime);
                                Date endTimeDate = sdf.parse(endTime);
                                if (endTimeDate.before(startTimeDate)) {
                                    endTimeDate = new Date(endTimeDate.getTime() + 86400000L);
                                }
                                Date startTimeCheckDate = sdf.parse(strDate);
                                long startDiff = startTimeCheckDate.getTime() - startTimeDate.getTime();
                                long endDiff = endTimeDate.getTime() - startTimeCheckDate.getTime();

                                // Same next-show rule as the other schedule loops; the flag only
                                // carries forward within one day entry.
                                if (flag) {
                                    flag = false;
                                    String nextProgramText = getString(R.string.label_next) + radioScheduleEvent.getShowTitle();
                                    mNextProgramTextView.setText(nextProgramText);
                                }
                                if (startDiff >= 0 && endDiff >= 0) {
                                    flag = true;
                                    isSchedulePlaying = true;
                                    mInvisibleLayout.setVisibility(View.GONE);
                                    mTextNowPlaying.setVisibility(View.VISIBLE);
                                    mProgramNameTextView.setText(radioScheduleEvent.getShowTitle());
                                    SharedPrefsUtils.setNowPlayingTitle(getActivity(), getString(R.string.label_now_playing_on_radio) + radioScheduleEvent.getShowTitle());

                                    if (radioScheduleEvent.getShowTime() != null && radioScheduleEvent.getShowTimeEnd() != null) {
                                        mInvisibleLayout.setVisibility(View.GONE);
                                        mProgramTimeTextView.setText(radioScheduleEvent.getShowTime() + "   -   " + radioScheduleEvent.getShowTimeEnd());
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        // The per-entry visibility settle, with a cleared stored title when
                        // today's entry has no current show.
                        if (isSchedulePlaying) {
                            mInvisibleLayout.setVisibility(View.GONE);
                            mTextNowPlaying.setVisibility(View.VISIBLE);
                        } else {
                            mInvisibleLayout.setVisibility(View.VISIBLE);
                            mTextNowPlaying.setVisibility(View.GONE);
                            SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");
                        }
                    }

                    if (isSchedulePlaying) {
                        mInvisibleLayout.setVisibility(View.GONE);
                        mTextNowPlaying.setVisibility(View.VISIBLE);
                    } else {
                        mInvisibleLayout.setVisibility(View.VISIBLE);
                        mTextNowPlaying.setVisibility(View.GONE);
                    }
                }
            } else {
                mInvisibleLayout.setVisibility(View.VISIBLE);
                mTextNowPlaying.setVisibility(View.GONE);
                SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");
            }
        }
    }

    @Override
    public void volumeChange() {
        // The service is fetched again from the current activity, so this needs the fragment
        // attached when it is called.
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // seekArc is null until onCreateView runs, so an earlier call only refreshes
        // mAudioManager.
        if (seekArc != null) {
            seekArc.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate; the field is set at construction, so the
        // receiver is always unregistered here.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * This needs onCreateView to have run. It only hides the label, and the next countdown
     * broadcast makes it visible again.
     */
    public void setTimer() {
        running_time.setVisibility(View.INVISIBLE);
    }

    /**
     * Each broadcast is expected to carry the remaining time as text in the "time" extra.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String str_time = intent.getStringExtra("time");
            // Every tick shows the label again, which undoes an earlier setTimer or a previous
            // hide.
            running_time.setVisibility(View.VISIBLE);
            running_time.setText(getString(R.string.label_timer_running) + str_time);

            // Pausing happens on the tick showing "00:00:01", not on a zero tick. The host must
            // implement App_pause for the cast to succeed, and the label is then removed from
            // layout.
            if (str_time.equalsIgnoreCase("00:00:01")) {
                ((App_pause) getActivity()).pause_method("0:0:0");
                running_time.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Returns the whole text of the schedule.json asset, or null if it can't be opened or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("schedule.json");

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            // The bytes are decoded as UTF-8 into a single string for JSONObject to parse.
            json = new String(buffer, "UTF-8");

        } catch (IOException ex) {
            ex.printStackTrace();
            // Callers have to handle null; setRadioScheduleModelListFromLocal catches
            // NullPointerException as well as JSONException.
            return null;
        }
        return json;
    }

    /**
     * An API schedule with at least one entry takes precedence, so the asset is never read while
     * one is held.
     */
    public void setRadioScheduleModelListFromLocal() {
        if (mRadioScheduleModelListFromAPI != null && mRadioScheduleModelListFromAPI.size() >= 1) {
            return;
        }
        try {
            // Expected shape: {"schedule": [{"day": ..., "events": [{"show_id", "show_time",
            // "show_time_end", "show_title"}]}]}.
            JSONObject obj = new JSONObject(loadJSONFromAsset());
            JSONArray scheduleArray = obj.getJSONArray("schedule");

            // The list is replaced before the loop, so an error in one day entry keeps the entries
            // before it. For example, a bad 4th entry of 7 leaves 3 days. A failure before this
            // line leaves the old static list in place.
            mRadioScheduleModelList = new ArrayList<>();

            for (int i = 0; i < scheduleArray.length(); i++) {
                JSONObject scheduleJsonObject = scheduleArray.getJSONObject(i);
                Log.d("day-->", scheduleJsonObject.getString("day"));

                String day = scheduleJsonObject.getString("day");
                JSONArray eventsArray = scheduleJsonObject.getJSONArray("events");

                RadioScheduleModel radioScheduleModel = new RadioScheduleModel();
                radioScheduleModel.setDay(day);

                List<RadioScheduleEvent> events = new ArrayList<>();

                for (int j = 0; j < eventsArray.length(); j++) {
                    JSONObject eventsJsonObject = eventsArray.getJSONObject(j);
                    // All four keys are required; getString throws JSONException when one is
                    // missing, which ends parsing at that entry.
                    String show_id = eventsJsonObject.getString("show_id");
                    String show_time = eventsJsonObject.getString("show_time");
                    String show_time_end = eventsJsonObject.getString("show_time_end");
                    String show_title = eventsJsonObject.getString("show_title");

                    RadioScheduleEvent event = new RadioScheduleEvent();
                    event.setShowId(show_id);
                    // Times are kept as text and parsed later with the HH:mm pattern, so asset
                    // values in any other form are skipped at display time.
                    event.setShowTime(show_time);
                    event.setShowTimeEnd(show_time_end);
                    event.setShowTitle(show_title);

                    events.add(event);
                }
                radioScheduleModel.setEvents(events);

                // Entries keep asset order, and that order decides which event counts as next
                // after a match.
                mRadioScheduleModelList.add(radioScheduleModel);
            }
        } catch (JSONException | NullPointerException e) {
            // The failure is only logged; callers see whatever list was built so far, or the
            // earlier one.
            e.printStackTrace();
        }
    }

}
