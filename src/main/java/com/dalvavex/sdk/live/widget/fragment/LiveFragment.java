/*
 * Runs the liveness actions in sequence on top of a camera child fragment. A LivePresenter,
 * created once the view exists, drives detection and reports each action's start, score, success
 * or failure, and the final outcome, through the callbacks implemented here. Those callbacks post
 * all view updates to the main thread. The start and success callbacks also block the presenter's
 * calling thread on a Semaphore until the spoken prompt finishes, or at once when voice is off.
 * Detection pauses in onStop and while the help dialog is open, resumes in onStart or when help
 * closes, and the outcome goes to the ResultCallback.
 */
package com.dalvavex.sdk.live.widget.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalvavex.sdk.FontType;
import com.dalvavex.sdk.live.error.LiveError;
import com.dalvavex.sdk.live.presenter.LivePresenter;
import com.dalvavex.sdk.live.enums.ActionDifficult;
import com.dalvavex.sdk.live.enums.ActionType;
import com.dalvavex.sdk.live.widget.R;
import com.dalvavex.sdk.live.widget.audio.VoicePlayer;
import com.dalvavex.sdk.live.widget.bean.Action;
import com.dalvavex.sdk.live.widget.views.CountDownTextView;
import com.dalvavex.sdk.live.widget.views.FaceFrameView;
import com.dalvavex.sdk.view.Camera2Fragment;
import com.jyface.so.Log;

import java.util.concurrent.Semaphore;

public class LiveFragment extends Fragment {

    /**
     * Fixed at construction; its length sets the number of steps in the face frame, and callbacks
     * index it by action position.
     */
    private final Action[] actions;

    private LivePresenter presenter;
    private Camera2Fragment camera;

    private FaceFrameView faceFrame;
    private CountDownTextView countDown;
    private TextView errorText;
    private View helpButton;

    /**
     * Countdown start value used for every action; 0 or less means no countdown is shown.
     */
    private int timeout = 0;
    private FontType font = FontType.FONT;

    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean voiceEnabled = true;

    /**
     * Handed to the presenter through getMaxAttempts; no setter exists, so it stays 2.
     */
    private int maxAttempts = 2;
    private boolean stopWhenWrong = false;

    private ResultCallback resultCallback;

    /**
     * Posted on errorText one second after a failure message. Every later status update removes it
     * first, so an old task cannot blank a newer message.
     */
    private Runnable clearErrorTask = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(errorText.getText())) {
                errorText.setText("");
            }
        }
    };

    /** For the fragment manager, which restores the fragment through it. */
    public LiveFragment() {
        this(new Action[0]);
    }

    protected LiveFragment(Action[] actions) {
        this.actions = actions;
    }

    public static LiveFragment newInstance(Action... actions) {
        return new LiveFragment(actions);
    }

    public LiveFragment setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public LiveFragment setStopWhenWrong(boolean stopWhenWrong) {
        this.stopWhenWrong = stopWhenWrong;
        return this;
    }

    public LiveFragment setVoiceEnabled(boolean voiceEnabled) {
        this.voiceEnabled = voiceEnabled;
        return this;
    }

    public LiveFragment setFont(FontType font) {
        this.font = font;
        return this;
    }

    public void setResultCallback(ResultCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jy_live_fragment, null);

        faceFrame = view.findViewById(R.id.face_frame);
        // One step per action in the frame's progress display.
        faceFrame.setMaxStep(actions.length);

        countDown = view.findViewById(R.id.txt_second);
        errorText = view.findViewById(R.id.txt_error);
        helpButton = view.findViewById(R.id.img_help);
        // Holds the index of the action in progress, which onActionStart updates, so help opens on
        // that action's page.
        helpButton.setTag(0);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Stays disabled while help is open; onStart reads this to avoid resuming
                // detection under the dialog, and onClose enables it again.
                v.setEnabled(false);

                pauseDetection();

                ActionType[] actionTypes = new ActionType[actions.length];
                for (int i = 0; i < actions.length; i++) {
                    actionTypes[i] = actions[i].getType();
                }

                // setTag stored an autoboxed Integer, so this cast unboxes it.
                int currentIndex = (int) helpButton.getTag();

                HelpFragment helpFragment = HelpFragment.newInstance(new HelpFragment.CloseCallback() {
                    @Override
                    public void onClose() {
                        resumeDetection();

                        v.setEnabled(true);
                    }
                });
                helpFragment.setActions(actionTypes).setCurrentIndex(currentIndex).show(getChildFragmentManager(), "dialog");
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Detection is resumed in onStart, which always follows.
        initPresenter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // While help is open (its button disabled) detection stays paused until help's close callback.
        if (helpButton == null || helpButton.isEnabled()) {
            resumeDetection();
        }
    }

    @Override
    public void onStop() {

        pauseDetection();

        super.onStop();
    }

    public void resumeDetection() {
        // presenter is null until initPresenter runs, so pausing or resuming before then does
        // nothing.
        if (presenter != null) {
            presenter.resume();
        }
    }

    public void pauseDetection() {
        if (presenter != null) {
            presenter.pause();
        }
    }

    void initPresenter() {
        // Each callback below may arrive off the main thread; anything that touches views is
        // posted to handler.
        LivePresenter livePresenter = new LivePresenter(new LivePresenter.PresenterCallback() {
            @Override
            public int getMaxAttempts() {
                return maxAttempts;
            }

            @Override
            public ActionType getActionType(int index) {
                return actions[index].getType();
            }

            @Override
            public ActionDifficult getActionDifficulty(int index) {
                return actions[index].getDifficulty();
            }

            @Override
            public int getTimeout(int index) {
                // The same timeout applies to every action; index is ignored.
                return timeout;
            }

            @Override
            public void onActionStart(final int index, final Semaphore semaphore) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Recorded so the help button opens on this action.
                        helpButton.setTag(index);
                        faceFrame.setActionName(actions[index].getType().getPrompt());
                        faceFrame.setCurrentStepIndex(index);
                        // With timeout 5 the label shows "5" now and the countdown starts only
                        // after the prompt; with 0 the label is blank and no countdown starts.
                        if (timeout > 0) {
                            countDown.setText(timeout + "");
                        } else {
                            countDown.setText("");
                        }

                        // The semaphore is released only when the prompt finishes playing, or
                        // straight away with voice off, so the presenter's thread stays blocked
                        // below until then.
                        if (voiceEnabled) {
                            VoicePlayer.play(getContext(), getVoiceResId(index), new VoicePlayer.PlayCallback() {
                                @Override
                                public void onComplete() {
                                    semaphore.release();
                                    if (timeout > 0) {
                                        countDown.start(timeout);
                                    }
                                }
                            });
                        } else {
                            semaphore.release();
                            if (timeout > 0) {
                                countDown.start(timeout);
                            }
                        }
                    }
                });

                try {
                    // Waits for the permit that the posted task releases; an interrupt is only
                    // printed, and the method then returns without the permit.
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActionScore(final int index, final int score) {
                // Logs the action's 1-based position and its score.
                Log.e("LivePresenter", "当前第" + (index + 1) + "个, 打分:" + score);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the score as progress in the success state and clears any error
                        // text at once.
                        faceFrame.setSuccess(true);
                        faceFrame.setProgressWithAnimation(score);
                        errorText.removeCallbacks(clearErrorTask);
                        errorText.setText("");
                    }
                });
            }

            @Override
            public void onActionSuccess(int index, int score, final Semaphore semaphore) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        errorText.removeCallbacks(clearErrorTask);
                        errorText.setText("");
                        if (timeout > 0) {
                            countDown.stop();
                        }

                        if (voiceEnabled) {
                            // The presenter's thread waits for the success sound to finish before
                            // moving on; with voice off it continues at once.
                            VoicePlayer.play(getContext(), R.raw.jy_succeed, new VoicePlayer.PlayCallback() {
                                @Override
                                public void onComplete() {
                                    semaphore.release();
                                }
                            });
                        } else {
                            semaphore.release();
                        }
                    }
                });

                try {
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onActionFail(int index, final int score, final Semaphore semaphore) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Progress drops to 0 and the message for this score is shown, then
                        // cleared after one second unless another update replaces it first.
                        faceFrame.setSuccess(false);
                        faceFrame.setProgressWithAnimation(0);

                        errorText.removeCallbacks(clearErrorTask);
                        errorText.setText("人脸不达标：" + LiveError.scoreMessage(score));
                        errorText.postDelayed(clearErrorTask, 1000);
                    }
                });
            }

            @Override
            public int getActionCount() {
                return actions.length;
            }

            @Override
            public void onFinish(final byte[] data) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        countDown.stop();
                        countDown.setText("检测完成");
                        // Success is reported on the main thread, after the completion label has
                        // been set.
                        if (resultCallback != null) {
                            resultCallback.onSuccess(data);
                        }
                    }
                });
            }

            @Override
            public void onStopByError(int currentIndex, final LiveError error) {
                Log.e("stopByError", error.getMessage());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        errorText.removeCallbacks(clearErrorTask);
                        countDown.stop();
                        countDown.setText("");
                        errorText.setText("异常停止:" + error.getMessage());
                    }
                });

                // Unlike the view update above, the error is reported on the callback's own
                // thread, so the caller may act on it before the posted UI task runs.
                if (resultCallback != null) {
                    resultCallback.onError(error.getCode());
                }
            }

            @Override
            public boolean isStopWhenWrong() {
                return stopWhenWrong;
            }
        });

        // The camera child fragment is built around the presenter and placed into R.id.container.
        camera = Camera2Fragment.newInstance(livePresenter);
        camera.setFont(font);

        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.replace(R.id.container, camera);
        transaction.commit();

        // Assigned only after the camera transaction is committed; pauseDetection and
        // resumeDetection reach the presenter only through this field.
        this.presenter = livePresenter;
    }

    int getVoiceResId(int index) {
        Action action = actions[index];
        // A null entry in actions yields 0 in place of a sound resource id.
        if (action == null) {
            return 0;
        }

        switch (action.getType()) {
            case EYE:
                return R.raw.jy_eye;
            case MOUTH:
                return R.raw.jy_mouth;
            case SHAKE:
                return R.raw.jy_shake;
            case NOD:
                return R.raw.jy_nod;

        }

        return 0;
    }

    public interface ResultCallback {
        void onSuccess(byte[] data);

        void onError(int code);
    }
}
