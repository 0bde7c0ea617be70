/*
 * Runs a stress measurement screen and switches between a measuring state and a result state. A
 * camera-fed HeartBeat calls back into this activity: onSample draws and records each raw sample,
 * onValidatedRR feeds beat intervals to StressMeter to get progress and stress level, and onBeat
 * advances the gauge and moves to the result state when progress reaches 100. State changes run
 * chains of fade animations built from Runnables, each step starting the next when its animation
 * ends. Two embedded web pages show measuring info and the result, take JavaScript calls, and can
 * call back through the androidKeyboard and stressCheck interfaces.
 */
package com.tellalio.android.stresscheck;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewSwitcher;

import com.tellalio.android.common.graph.GraphTwo;
import com.tellalio.android.common.util.Device;
import com.tellalio.android.common.util.Utils;
import com.tellalio.android.common.web.TellalioWebView;
import com.tellalio.android.common.web.TellalioWebViewClientCallback;
import com.tellalio.android.stresscheck.commonCandidates.Analytics;
import com.tellalio.android.stresscheck.util.Config;
import com.tellalio.android.stresscheck.util.Debug;
import com.tellalio.android.stresscheck.util.Log;
import com.tellalio.android.stresscheck.util.MeasurementData;
import com.tellalio.android.stresscheck.view.Animations;
import com.tellalio.android.stresscheck.view.DebugSettings;
import com.tellalio.android.stresscheck.view.FullScreenWebView;
import com.tellalio.android.stresscheck.view.MeasuringGauge;
import com.tellalio.android.stresscheck.view.ProfileSettings;
import com.tellalio.android.stresscheck.view.ProgressAnimator;
import com.tellalio.android.stresscheck.view.StressResult;
import com.tellalio.android.stressmeter.api.example.Profile;
import com.tellalio.android.stressmeter.api.example.StressMeter;
import com.tellalio.instantheartrate.dsp.BeatListener;
import com.tellalio.instantheartrate.dsp.HeartBeat;

import java.util.Random;

public class Measuring extends Activity implements BeatListener,
        TellalioWebViewClientCallback {

    private static final String LOG_TAG = "Measuring";

    /**
     * Values for state; setState maps STATE_MEASURING to showMeasure and STATE_RESULT to
     * showResult.
     */
    public static final int STATE_MEASURING = 0;
    public static final int STATE_RESULT = 1;

    /**
     * Last step of the result chain: shows the result page, animates the result to the truncated
     * stress level and focuses the page. On touch down or up the listener gives the page focus so
     * its inputs can take typing; returning false lets the web view still handle the touch.
     */
    private Runnable resultAnimStep3 = new Runnable() {

        @Override
        public void run() {
            animations
                    .animate(R.anim.alpha_appear, resultWebView, View.VISIBLE);
            result.animate((int) stressLevel, true);
            resultWebView.requestFocus(View.FOCUS_DOWN);
            resultWebView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                    }

                    return false;
                }
            });
        }
    };
    /**
     * Started by showResult once the gauge has faded out; fades the result in, then runs
     * resultAnimStep3.
     */
    private Runnable resultAnimStep2 = new Runnable() {

        @Override
        public void run() {
            animations.animate(R.anim.alpha_appear, result, View.VISIBLE, 0,
                    resultAnimStep3);
        }
    };
    /**
     * Last step of the measure chain: builds a fresh video view and HeartBeat, then begins a new
     * measurement at once.
     */
    private Runnable measureAnimStep4 = new Runnable() {

        @Override
        public void run() {
            showVideoView();
            start();
        }
    };

    private Runnable measureAnimStep3 = new Runnable() {

        @Override
        public void run() {
            animations.animate(R.anim.alpha_appear, measuringGauge,
                    View.VISIBLE, 0, measureAnimStep4);
        }
    };
    /**
     * First step after the result fades in showMeasure: swaps the backgrounds and flips the bottom
     * switcher, then chains to step 3 when the top background has appeared.
     */
    private Runnable measureAnimStep2 = new Runnable() {

        @Override
        public void run() {
            animations.animate(R.anim.alpha_disappear, findViewById(R.id.result_bg), View.GONE);
            animations.animate(R.anim.alpha_appear,
                    findViewById(R.id.measuring_bg_bottom), View.VISIBLE);
            animations.animate(R.anim.alpha_appear,
                    findViewById(R.id.measuring_bg_top), View.VISIBLE, 0,
                    measureAnimStep3);
            // showResult also calls showNext, so each state change flips the bottom area to its
            // other child.
            bottomSwitcher.showNext();
        }
    };

    private StressMeter nativeInterface;

    private ViewSwitcher bottomSwitcher;

    private View wholeWindow;

    private View holder;

    private TellalioWebView resultWebView, introduction, measuringWebView;

    private TextView user_age, user_gender;

    private TextView debugIndicator;

    private MeasuringGauge measuringGauge;
    private HeartBeat heartBeat;
    /**
     * Set by onValidatedRR from StressMeter; onBeat compares it against 100, and the gauge shows
     * it through getDisplayedProgress.
     */
    private int progress; // Raw progress data

    /**
     * Set from StressMeter, or randomly in debug mode; shown as an int, so 42.9 displays as 42.
     */
    private double stressLevel;

    private Animations animations;
    private StressResult result;
    private Button preferences, newMeasurementButton;
    private ImageButton historyButton, settingsButton;
    private ImageView newMeasurementBg;
    private MeasurementData measurementData;
    private SeekBar debugProgress;
    private RelativeLayout debugOverlay;
    private int state = STATE_MEASURING;

    private Profile profile;

    /**
     * Exposed to both web pages as androidKeyboard so a page can hide the soft keyboard; the
     * result web view's window token selects the window.
     */
    private class AndroidKeyboard {
        public static final String NAME = "androidKeyboard";

        public void hide() {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(resultWebView.getWindowToken(), 0);
        }
    }

    private FrameLayout monitorHolder;

    private VideoView monitorView;
    private GraphTwo graphView;

    private GaugeAnimationHandler animationHandler;

    private AndroidKeyboard androidKeyboard = new AndroidKeyboard();

    private Debug debug;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // Keeps the display on while the activity is shown, so the screen does not turn off during
        // a measurement.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        monitorHolder = (FrameLayout) findViewById(R.id.preview_videoViewHolder);
        graphView = (GraphTwo) findViewById(R.id.monitor_graph_view);
        measuringGauge = (MeasuringGauge) findViewById(R.id.measuring);
        preferences = (Button) findViewById(R.id.monitor_details_change);
        historyButton = (ImageButton) findViewById(R.id.history_button);
        settingsButton = (ImageButton) findViewById(R.id.settings_button);
        newMeasurementButton = (Button) findViewById(R.id.result_new_bt);
        result = (StressResult) findViewById(R.id.result);
        newMeasurementBg = (ImageView) findViewById(R.id.result_new_bg);
        debugOverlay = (RelativeLayout) findViewById(R.id.debug_overlay);
        debugIndicator = (TextView) findViewById(R.id.debug_indicator);
        debugProgress = (SeekBar) findViewById(R.id.debug_progress);
        animations = new Animations(this);

        animationHandler = new GaugeAnimationHandler();
        measuringWebView = (TellalioWebView) findViewById(R.id.measuring_web_view);
        resultWebView = (TellalioWebView) findViewById(R.id.result_web_view);
        introduction = (TellalioWebView) findViewById(R.id.introduction);
        wholeWindow = findViewById(R.id.wholeWindow);
        holder = findViewById(R.id.holder);

        debug = Debug.get(getApplicationContext());

        initWebView(resultWebView, "file:///android_asset/html5bundle/result.html", "result", false);
        initWebView(measuringWebView, "file:///android_asset/html5bundle/measureInfo.html", "measuring", false);
        initIntro(introduction);

        // The gauge reports animation ends through this handler, which can switch to the result
        // state.
        measuringGauge.setAnimationHandler(animationHandler);
        measurementData = new MeasurementData();

        OnClickListener newMeasurementListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                setState(STATE_MEASURING);
                Analytics.trackEvent("clickedNewMeasurement");
            }
        };
        newMeasurementButton.setOnClickListener(newMeasurementListener);
        newMeasurementBg.setOnClickListener(newMeasurementListener);

        measuringGauge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("clickedPlay");
                // heartBeat is created in showVideoView from onResume, so a tap toggles the
                // current measurement.
                if (heartBeat.isRunning()) {
                    Analytics.trackEvent("measurementStopped");
                    stop();
                } else {
                    Analytics.trackEvent("measurementStarted");
                    start();
                }
            }
        });

        historyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("clickedHistory");
                Intent history = new Intent(Measuring.this,
                        FullScreenWebView.class);
                history.putExtra("url",
                        "file:///android_asset/html5bundle/timeline.html");
                startActivity(history);
            }
        });

        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("clickedChangeSettingsMonitor");
                // In debug mode this button skips measuring and jumps to the result with a random
                // stress level in [0, 100).
                if (debug.getDebug()) {
                    Random rand = new Random();
                    stressLevel = rand.nextDouble() * 100;
                    setState(STATE_RESULT);
                } else {
                    showSettings();
                }
            }
        });

        preferences.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent("clickedChangeSettingsFooter");
                showSettings();
            }
        });

        debugIndicator.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                startActivity(new Intent(Measuring.this, DebugSettings.class));
                return false;
            }
        });

        // Debug slider: pushes its value straight into whichever view matches the current state,
        // without a measurement.
        debugProgress
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                            boolean fromUser) {

                        if (state == STATE_RESULT) {
                            result.animate(progress, false);
                            resultWebView.loadUrl(String.format(
                                    "javascript:setValue(%s)", progress));
                        } else {
                            // The play button shows only at 0, matching a stopped gauge.
                            measuringGauge.showPlay(progress == 0, null);
                            measuringGauge.animate(progress, false);
                            measuringWebView.loadUrl(String.format(
                                    "javascript:setProgress(%s)", progress));
                        }
                    }
                });

        // Posting delays the read until after layout, so getHeight returns the measured height.
        // Only heights strictly between 10 and 3000 are copied to holder; a 0 height is skipped.
        wholeWindow.post(new Runnable() {

            @Override
            public void run() {
                int h = wholeWindow.getHeight();
                if (h > 10 && h < 3000) {
                    LayoutParams params = holder.getLayoutParams();
                    params.height = h;
                    holder.setLayoutParams(params);
                }
            }
        });

        nativeInterface = new StressMeter();
        graphView.setLineWidth(Utils.getInstance(getApplicationContext())
                .dp2px(Config.Graph.STROKE_WIDTH));
        
		measuringWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Repeated calls with the current state only log; this matters because onBeat and the gauge
     * handler can both ask for the result. state is assigned after showMeasure or showResult has
     * run.
     */
    public void setState(int newState) {
        if (state != newState) {
            switch (newState) {
            case STATE_MEASURING:
                showMeasure();
                break;
            case STATE_RESULT:
                showResult();
                break;
            }

            state = newState;
        } else {
            Log.v(LOG_TAG, "Duplicated state");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.start(this);
    }

    /**
     * Opens the native interface each time the activity comes back. In debug mode both pages are
     * reloaded from debug.resolve, so visibility and the shown value are applied again to match
     * state.
     */
    @Override
    protected void onResume() {
        super.onResume();

        nativeInterface.open();

        if (debug.getDebug()) {
            measuringWebView.loadUrl(debug
                    .resolve("file:///android_asset/html5bundle/measureInfo.html"));
            resultWebView.loadUrl(debug
                    .resolve("file:///android_asset/html5bundle/result.html"));

            resultWebView.setVisibility(state == STATE_RESULT ? View.VISIBLE
                    : View.GONE);
            measuringWebView.setVisibility(state == STATE_MEASURING ? View.VISIBLE
                    : View.GONE);

            if (state == STATE_RESULT) {
                resultWebView.loadUrl(String.format("javascript:setValue(%s)",
                        (int) stressLevel));
            }
        }

        // Looked up here, before any state change can flip it.
        bottomSwitcher = (ViewSwitcher) findViewById(R.id.bottom);

        // Loads profile before start() can use its gender and age, then builds a new video view
        // and HeartBeat.
        loadUserDetails();
        showVideoView();

        if (debug.getDebug() && debug.getOverlay()) {
            debugOverlay.setVisibility(View.VISIBLE);
        } else {
            debugOverlay.setVisibility(View.GONE);
        }

        // A pending JavaScript call stored under JSReturn is run once in the result page; removing
        // the key first stops it running again on the next resume.
        SharedPreferences prefs = getSharedPreferences("FullScreenWebView",
                Context.MODE_PRIVATE);

        if (prefs.contains("JSReturn")) {
            String JSFunction = String.format("javascript:%s",
                    prefs.getString("JSReturn", ""));
            prefs.edit().remove("JSReturn").commit();
            resultWebView.loadUrl(JSFunction);
        }
    }

    /**
     * Leaving the screen closes the native interface, drops the video view and stops any running
     * measurement.
     */
    @Override
    protected void onPause() {
        super.onPause();
        nativeInterface.close();

        removeVideoView();
        stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.end(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rc;
        switch (item.getItemId()) {

        case R.id.menu_feedback:
            Log.e("Menu", "Main selected");
            rc = true;
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse(getString(R.string.feedback_emailMailto)));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_emailSubject));
            // The mail body carries model, device id, firmware release and SDK level, app version
            // and package name.
            emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n" +
                    "Device type:" + Build.MODEL + "\n" +
                    "Device id:" + Device.id(getApplicationContext()) + "\n"+
                    "Device firmware:" + Build.VERSION.RELEASE+"-"+
                    Build.VERSION.SDK_INT + "\n"+
                    "App version:" + Device.version(getApplicationContext())+"\n"+
                    "App:" + Device.packageName(getApplicationContext())
                    );
            
            startActivity(Intent.createChooser(emailIntent,
                    getString(R.string.feedback_emailChooserTitle)));
            break;
        default:
            Log.e("Menu", "Default");
            rc = super.onOptionsItemSelected(item);
        }
        return rc;
    }

    /**
     * Resets progress so the gauge starts at its displayed minimum of 5. The measurement itself
     * begins in the Runnable given to showPlay: stored data is loaded and written into
     * StressMeter, the heart beat starts, a session opens for the profile, and the encoder is
     * emptied for the new stream.
     */
    private void start() {
        measuringWebView.loadUrl("javascript:setProgress(1)");
        progress = 0;
        measuringGauge.setProgress(getDisplayedProgress(0));
        measuringGauge.showPlay(false, new Runnable() {
            public void run() {
                measurementData.load(getApplicationContext());
                heartBeat.start();
                measurementData.write(nativeInterface);
                nativeInterface.newSession(profile.getGender(),
                        profile.getAge());
                MeasurementEncoder.reset();
            }
        });
    }

    /**
     * Tells the page with -1 that measuring stopped, resets the gauge to 0 with its play button,
     * stops the heart beat and reads the StressMeter data back into measurementData.
     */
    private void stop() {
        measuringWebView.loadUrl("javascript:setProgress(-1)");
        measuringGauge.showPlay(true, null);
        measuringGauge.animate(0, false);
        heartBeat.stop();
        measurementData.read(nativeInterface);
    }

    /**
     * The video view always sits at index 1 of monitorHolder; the old one is removed first, so
     * there is at most one. Each call makes a new HeartBeat bound to the new view, with this
     * activity as listener.
     */
    private void showVideoView() {
        removeVideoView();

        monitorView = new VideoView(getApplicationContext());
        monitorView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        monitorHolder.addView(monitorView, 1);

        monitorHolder.invalidate();

        heartBeat = new HeartBeat(monitorView, getApplicationContext());
        heartBeat.setBPMListener(this);
    }

    private void removeVideoView() {
        // Index 1 is removed only when it exists, so the child at index 0 stays.
        if (monitorHolder.getChildCount() > 1) {
            monitorHolder.removeViewAt(1);
        }
    }

    private void showSettings() {
        Intent intent = new Intent(Measuring.this, ProfileSettings.class);
        startActivity(intent);
    }

    /**
     * Reloads the profile on each resume so changes made in ProfileSettings appear and are used by
     * the next session.
     */
    private void loadUserDetails() {
        profile = Profile.load(getApplicationContext());

        user_age = (TextView) findViewById(R.id.user_details_age);
        user_gender = (TextView) findViewById(R.id.user_details_gender);

        user_age.setText(String.format(
                getString(R.string.preferences_age_template),
                profile.getAge()));
        // Gender 0 is male
        user_gender
                .setText(profile.getGender() == 0 ? R.string.preferences_genderMale
                        : R.string.preferences_generFemale);
        ((TextView) findViewById(R.id.user_details_gender_ico))
                .setText(profile.getGender() == 0 ? R.string.preferences_genderMale_sym
                        : R.string.preferences_genderFemale_sym);
    }

    /**
     * Maps raw progress 0–100 to 5–100 on the gauge, e.g. 0 gives 5, 50 gives 5 + 47 = 52, 100
     * gives 100.
     */
    private int getDisplayedProgress(int progress) {
        return 5 + (int) (progress * 0.95);
    }

    @Override
    public void onBeat(int beats, int fps) {
        // The gauge and page update only when the shown value would change, so most beats cost no
        // JavaScript call. At exactly 100 the result state is entered; values above 100 change
        // nothing.
        if (progress < 100 && getDisplayedProgress(progress) != measuringGauge.getProgress()) {
            measuringGauge.setProgress(getDisplayedProgress(progress));
            measuringWebView.loadUrl(String.format(
                    "javascript:setProgress(%s)", progress));
        }
        else if (progress == 100) {
            setState(STATE_RESULT);
        }
    }

    /**
     * Stops measuring before reading the encoder, so the stream sent to the page as the pulse temp
     * file holds this measurement's samples. The gauge's fade-out starts resultAnimStep2.
     */
    private void showResult() {
        Analytics.trackEvent("measurementCompleted");
        result.animate(0, false);
        stop();
        animations.animate(R.anim.alpha_disappear, measuringWebView, View.GONE);
        resultWebView.loadUrl(String.format("javascript:setValue(%s)",
                (int) stressLevel));
        resultWebView.loadUrl(String.format(
                "javascript:window.tellalio.setTempFile(\"%s\", \"%s\")",
                "pulse",MeasurementEncoder.instance().getDataAsBase64()));
        bottomSwitcher.showNext();
        animations.animate(R.anim.alpha_appear, findViewById(R.id.result_bg),
                View.VISIBLE);
        animations.animate(R.anim.alpha_appear, findViewById(R.id.result_new),
                View.VISIBLE);
        animations.animate(R.anim.alpha_disappear,
                findViewById(R.id.measuring_bg_top), View.GONE);
        animations.animate(R.anim.alpha_disappear,
                findViewById(R.id.measuring_bg_bottom), View.GONE);
        animations.animate(R.anim.alpha_disappear, measuringGauge, View.GONE, 0, resultAnimStep2);
        removeVideoView();
    }

    /**
     * Once the result has faded out, measureAnimStep2 starts the chain that ends in a new
     * measurement.
     */
    private void showMeasure() {
        // Revert the measure graphic incase it was just updated in the result screen
        measuringGauge.setProgress(0);

        animations
                .animate(R.anim.alpha_appear, measuringWebView, View.VISIBLE);
        animations
                .animate(R.anim.alpha_disappear, resultWebView, View.GONE);
        animations.animate(R.anim.alpha_disappear,
                findViewById(R.id.result), View.GONE, 0, measureAnimStep2);
    }


    /**
     * Unlike the two measurement pages, the intro handles back presses itself and uses
     * promoCallback instead of this activity.
     */
    private void initIntro(TellalioWebView promo) {

        promo.standardInit(this, "Measuring.promo");
        promo.setCallback(promoCallback);
        promo.getTellalioWebViewClient().enableWindowTag(
                FullScreenWebView.class);
        promo.setHandleBack(true);
    }

    /**
     * With threadLoad set, the page loads through TellalioWebView.threadLoad instead of loadUrl;
     * both pages here load directly.
     */
    private void initWebView(TellalioWebView view, String url, String tag, boolean threadLoad) {
        view.standardInit(this, "Measuring." + tag);
        view.setCallback(this);
        view.getTellalioWebViewClient().enableWindowTag(FullScreenWebView.class);
        view.setHandleBack(false);
        view.addJavascriptInterface(androidKeyboard,
                AndroidKeyboard.NAME);
        // Lets a page ask, through stressCheck.onSave, to store the current measurement data.
        view.addJavascriptInterface(
                new MeasurementData.MeasurementDataInterface() {

                    @Override
                    public void onSave() {
                        measurementData.store(getApplicationContext());
                    }
                },
                "stressCheck");
        // Both pages built in onCreate pass false, so they load through loadUrl.
        if(threadLoad) {
            view.threadLoad(url);
        } else {
            view.loadUrl(url);
        }
    }


    /**
     * Callbacks for the intro page; only onReturn and onTellalioCommand act.
     */
    private TellalioWebViewClientCallback promoCallback = new TellalioWebViewClientCallback() {

        @Override
        public void onPageStarted(WebView view, String url) {
        }

        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onReturn(String JSFunction) {

            // A function returned from the intro runs in the result page.
            JSFunction = String.format("javascript:%s", JSFunction);
            Log.e("onReturn", JSFunction);
            resultWebView.loadUrl(JSFunction);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onError(int errorCode, String description, String failingUrl) {
        }

        @Override
        public void onTellalioCommand(WebView webView, String[] urlArray) {

            // urlArray[1] names the command: show makes the sending view visible, and trackEvent
            // logs the name in urlArray[2] when present.
            if (urlArray[1].equals("show")) {
                webView.setVisibility(View.VISIBLE);
            } else if (urlArray[1].equals("trackEvent") && urlArray.length > 2) {
                Analytics.trackEvent(urlArray[2]);
            }
        }

        @Override
        public void onPageEnd() {
        }
    };

    /**
     * Each raw sample goes to the graph and to the encoder; the float is cut to int, so 12.7 is
     * stored as 12.
     */
    @Override
    public void onSample(long timestamp, float sample) {
        graphView.addPoint(timestamp, sample);
        MeasurementEncoder.instance().add(MeasurementEncoder.TYPE_RAW, (int)sample, timestamp);
    }

    @Override
    public void onHBStart() {
    }

    @Override
    public void onHBStop() {
    }

    @Override
    public void onCameraError() {
    }

    @Override
    public void onValidRR(long timestamp, int value) {

    }

    @Override
    public void onHBError() {
        Log.e(LOG_TAG, "HB Error");
    }

    /**
     * Each accepted beat interval goes to StressMeter with its timestamp cut to int, and the
     * returned progress and current stress level are kept for onBeat and the result.
     */
    @Override
    public void onValidatedRR(long timestamp, int rr) {
        progress = nativeInterface.newRR(rr, (int) timestamp);
        stressLevel = nativeInterface.stressLevel();
    }

    /**
     * Second way into the result state: when a gauge animation ends at 100. setState ignores the
     * call if onBeat got there first.
     */
    class GaugeAnimationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case ProgressAnimator.ANIMATION_ENDED:

                if (measuringGauge.getProgress() == 100) {
                    setState(STATE_RESULT);
                }
                break;
            }
        }
    }

    /**
     * This activity is the callback for the measuring and result pages but ignores their events.
     */
    @Override
    public void onPageEnd() {
    }

    @Override
    public void onError(int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onTellalioCommand(WebView view, String[] commands) {
    }

    @Override
    public void onReturn(String JSFunction) {
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onPageStarted(WebView view, String url) {
    }

    @Override
    public void onProgress(int progress) {
    }
}
