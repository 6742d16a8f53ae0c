/*
 * Plays an animated, non-cancelable reward screen showing the solved icon's slots, the current
 * level and, when the pool will advance, an earned joker. onCreateView looks up the views and
 * hides them, then registers a pre-draw listener that, on its first call, chains the headline,
 * slots, level, optional joker bounce and flight, and next-button animations into one sequential
 * set held in global. When the button animation ends, an Appirator receives onRiddleSolved.
 * Clicking next recycles the Quiz activity, dismisses, and notifies the activity that onAttach
 * requires to implement RewardDialogListener.
 */
package com.seltarex.icomania.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltarex.icomania.R;
import com.seltarex.icomania.activity.Quiz;
import com.seltarex.icomania.activity.Shop;
import com.seltarex.icomania.animator.AnimatorAdapter;
import com.seltarex.icomania.manager.Appirator;
import com.seltarex.icomania.manager.GameStateManager;
import com.seltarex.icomania.manager.SoundManager;
import com.seltarex.icomania.widget.SlotLayout;
import com.seltarex.widget.FontButton;
import com.seltarex.widget.FontTextView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

public class RewardDialog extends DialogFragment implements View.OnClickListener {
	protected final String tag = getClass().getSimpleName();

	private LinearLayout llWrapper;
	private SlotLayout slSolution;
	private FontTextView ftvH1;
	private FontTextView ftvH2;
	/**
	 * Built once on the first pre-draw; being non-null stops later pre-draws from rebuilding it
	 * and lets onDestroy cancel a running sequence.
	 */
	private AnimatorSet global;
	private SoundManager sound;
	private FontButton fbtnNext;
	/**
	 * Assigned in onAttach and cleared by detachRewardDialogListener; onClick invokes it after
	 * dismissing.
	 */
	private RewardDialogListener listener;
	/**
	 * Stays null unless the pool will advance, and the pre-draw listener checks that null to
	 * decide whether the two joker animations are queued.
	 */
	private ImageView ivJoker;
	private TextView tvLevel;

	public RewardDialog() {
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog);
		// Back presses and outside taps do not close the dialog, so it closes through the next
		// button.
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host must be a Quiz for this cast and for getIcon, while onAttach checks only for
		// the listener interface.
		Quiz quizActivity = (Quiz) getActivity();

		sound = SoundManager.getInstance(quizActivity);
		llWrapper = (LinearLayout) inflater.inflate(R.layout.dialog_reward, null);

		ftvH1 = (FontTextView) llWrapper.findViewById(R.id.ftvH1);
		ftvH2 = (FontTextView) llWrapper.findViewById(R.id.ftvH2);
		tvLevel = (TextView) llWrapper.findViewById(R.id.tvLevel);
		fbtnNext = (FontButton) llWrapper.findViewById(R.id.fbtnNext);
		GameStateManager gManager = GameStateManager.getInstance(quizActivity);

		if (gManager.willPoolAdvance()) {
			ivJoker = (ImageView) llWrapper.findViewById(R.id.ivJoker);

			// A last earned type of REVEAL selects earn_joker_remove; every other type selects
			// earn_joker_reveal.
			if (gManager.getLastJokerTypeEarned() == Shop.JokerType.REVEAL) {
				ivJoker.setImageResource(R.drawable.earn_joker_remove);
			} else {
				ivJoker.setImageResource(R.drawable.earn_joker_reveal);
			}
		}

		slSolution = (SlotLayout) llWrapper.findViewById(R.id.slSolution);
		slSolution.setSolution(quizActivity.getIcon(), true);
		tvLevel.setText(String.valueOf(gManager.getLevel()));

		fbtnNext.setOnClickListener(this);

		// INVISIBLE keeps these views' space in the layout, so positions stay fixed while each
		// animation later switches its target to VISIBLE.
		ftvH1.setVisibility(View.INVISIBLE);
		ftvH2.setVisibility(View.INVISIBLE);
		tvLevel.setVisibility(View.INVISIBLE);
		fbtnNext.setVisibility(View.INVISIBLE);
		// Starting from a pre-draw callback means layout has run, which the joker flight needs to
		// read llRewardInfo's on-screen location.
		llWrapper.getViewTreeObserver().addOnPreDrawListener(new PreDrawDialogListener());

		return llWrapper;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Failing fast here ensures listener is set before any click can reach onClick.
		if (activity instanceof RewardDialogListener) {
			listener = (RewardDialogListener) activity;
		} else {
			throw new ClassCastException(activity.toString() + " must implement RewardDialogListener");
		}
	}

	public void detachRewardDialogListener() {
		listener = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// the animation is only created on the first pre-draw
		if (global != null) {
			global.cancel();
		}
	}

	private Animator createLevelWarpAnimator() {
		ObjectAnimator x = ObjectAnimator.ofFloat(tvLevel, "scaleX", 1f, 2f);
		x.setRepeatCount(ValueAnimator.INFINITE);
		x.setRepeatMode(ValueAnimator.REVERSE);
		ObjectAnimator y = x.clone();
		y.setPropertyName("scaleY");

		AnimatorSet set = new AnimatorSet();
		set.playTogether(x, y);
		set.setDuration(800);
		set.setInterpolator(new AccelerateInterpolator());

		return set;
	}

	/**
	 * The button slides up from 500 px below its resting place; the single-value ofInt sets
	 * visibility to VISIBLE as the set starts.
	 */
	private AnimatorSet createButtonAnimator() {
		AnimatorSet set = new AnimatorSet();
		set.playTogether(ObjectAnimator.ofFloat(fbtnNext, "translationY", 500f, 0f), ObjectAnimator.ofInt(fbtnNext, "visibility", View.VISIBLE));
		set.setDuration(200);
		set.addListener(new AnimatorAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				sound.rewardIn();
			}
		});

		return set;
	}

	/**
	 * Scales the joker up, then shrinks and moves it toward the right edge at one third of screen
	 * height and hides it.
	 */
	private Animator createJokerFlightAnimator() {
		DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
		final int width = metrics.widthPixels;
		final int height = metrics.heightPixels;
		final int jokerWidth = ivJoker.getDrawable().getIntrinsicWidth();

		int[] location = new int[2];
		llWrapper.findViewById(R.id.llRewardInfo).getLocationOnScreen(location);

		AnimatorSet setScale = new AnimatorSet();
		setScale.playTogether(ObjectAnimator.ofFloat(ivJoker, "scaleX", 2f), ObjectAnimator.ofFloat(ivJoker, "scaleY", 2f));
		setScale.setDuration(300);

		AnimatorSet setTranslation = new AnimatorSet();
		// Targets subtract llRewardInfo's screen position: with width 1080, jokerWidth 120 and
		// location[0] 60, x becomes 900; with height 1920 and location[1] 400, y becomes 240.
		setTranslation.playTogether(ObjectAnimator.ofFloat(ivJoker, "scaleX", .5f), ObjectAnimator.ofFloat(ivJoker, "scaleY", .5f),
				ObjectAnimator.ofFloat(ivJoker, "x", -location[0] + width - jokerWidth), ObjectAnimator.ofFloat(ivJoker, "y", -location[1] + height / 3f));
		setTranslation.setDuration(400);
		setTranslation.addListener(new AnimatorAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Hiding at the end leaves the joker out of view once it has flown off.
				ivJoker.clearAnimation();
				ivJoker.setVisibility(View.INVISIBLE);
			}
		});
		setTranslation.setInterpolator(new DecelerateInterpolator());
		setTranslation.addListener(new AnimatorAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				sound.rewardIn();
			}
		});

		AnimatorSet setGlobal = new AnimatorSet();
		setGlobal.playSequentially(setScale, setTranslation);
		setGlobal.setStartDelay(0);
		// A set's duration is passed to its child animations, so both phases run 400 ms, replacing
		// the 300 ms given to the scale phase.
		setGlobal.setDuration(400);

		return setGlobal;
	}

	private AnimatorSet createJokerAnimator() {
		AnimatorSet set = new AnimatorSet();
		// The joker drops from 100 px above its place and bounces while fading in; the other two
		// animations keep the default duration.
		ObjectAnimator bounce = ObjectAnimator.ofFloat(ivJoker, "translationY", -100f, 0f);
		bounce.setInterpolator(new BounceInterpolator());
		bounce.setDuration(400);
		set.playTogether(ObjectAnimator.ofFloat(ivJoker, "alpha", 0f, 1f), bounce, ObjectAnimator.ofInt(ivJoker, "visibility", View.VISIBLE));
		set.setStartDelay(0);
		set.addListener(new AnimatorAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				sound.rewardCoins();
			}
		});

		return set;
	}

	private AnimatorSet createLevelAnimator() {
		AnimatorSet scale = new AnimatorSet();
		scale.playTogether(ObjectAnimator.ofFloat(tvLevel, "scaleX", 0f, 1f), ObjectAnimator.ofFloat(tvLevel, "scaleY", 0f, 1f));
		scale.addListener(new AnimatorAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				tvLevel.setVisibility(View.VISIBLE);
			}
		});
		// A tension of 10 makes the level number overshoot its full size strongly before settling
		// at scale 1.
		scale.setInterpolator(new OvershootInterpolator(10f));
		scale.setDuration(400);
		scale.addListener(new AnimatorAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				sound.rewardIn();
			}
		});

		return scale;
	}

	private AnimatorSet createSlotsAnimator() {
		List<Animator> animators = new ArrayList<Animator>();

		// Every child of the slot layout gets its own set, so the slot count follows whatever
		// setSolution created.
		for (int i = 0; i < slSolution.getChildCount(); i++) {
			AnimatorSet slotSet = new AnimatorSet();
			slotSet.playTogether(ObjectAnimator.ofFloat(slSolution.getChildAt(i), "scaleX", 0f, 1f), ObjectAnimator.ofFloat(slSolution.getChildAt(i), "scaleY", 0f, 1f),
					ObjectAnimator.ofFloat(slSolution.getChildAt(i), "alpha", 0f, 1f), ObjectAnimator.ofInt(slSolution.getChildAt(i), "visibility", View.VISIBLE));
			// Staggered starts: with five slots the last begins after 320 ms and, at the 600 ms
			// duration set below, ends at 920 ms.
			slotSet.setStartDelay(i * 80);
			slotSet.addListener(new AnimatorAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					sound.rewardIn();
				}
			});
			animators.add(slotSet);
		}

		AnimatorSet set = new AnimatorSet();
		set.playTogether(animators);
		set.setDuration(600);
		set.setInterpolator(new OvershootInterpolator(3f));

		return set;
	}

	private AnimatorSet createHeadlineAnimator() {
		AnimatorSet h1 = new AnimatorSet();
		h1.playTogether(ObjectAnimator.ofFloat(ftvH1, "scaleX", 4f, 1f), ObjectAnimator.ofFloat(ftvH1, "scaleY", 4f, 1f), ObjectAnimator.ofFloat(ftvH1, "alpha", 0f, 1f),
				ObjectAnimator.ofInt(ftvH1, "visibility", View.VISIBLE));
		// The clone copies h1's four animations, and setTarget retargets them to the second
		// headline, which starts 100 ms later.
		AnimatorSet h2 = h1.clone();
		h2.setTarget(ftvH2);
		h2.setStartDelay(100);

		h2.addListener(new AnimatorAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Together with the listener on the outer set, rewardStart plays twice: once as
				// the headlines begin and again 100 ms later.
				sound.rewardStart();
			}
		});

		AnimatorSet h = new AnimatorSet();
		h.playTogether(h1, h2);
		h.setDuration(400);
		h.setInterpolator(new OvershootInterpolator(1f));
		h.addListener(new AnimatorAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				sound.rewardStart();
			}
		});

		return h;
	}

	private class PreDrawDialogListener implements ViewTreeObserver.OnPreDrawListener {
		@Override
		public boolean onPreDraw() {
			// The listener stays registered and fires before every frame, so this check keeps the
			// sequence from being rebuilt or restarted.
			if (global == null) {
				List<Animator> animators = new ArrayList<Animator>();
				animators.add(createHeadlineAnimator());
				animators.add(createSlotsAnimator());
				animators.add(createLevelAnimator());

				if (ivJoker != null) {
					animators.add(createJokerAnimator());
					animators.add(createJokerFlightAnimator());
				}

				Animator buttonAnimator = createButtonAnimator();
				// The Appirator call waits until the whole sequence has reached its last step.
				buttonAnimator.addListener(new AnimatorAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						Appirator app = new Appirator(getActivity());
						app.onRiddleSolved();
					}
				});
				animators.add(buttonAnimator);

				global = new AnimatorSet();
				// Sequential play means each group waits for the previous one, so the button
				// appears only after the headlines, slots, level and any joker animations finish.
				global.playSequentially(animators);
				global.start();
			}

			// Returning true lets the current frame draw.
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		Activity activity = getActivity();
		SoundManager.getInstance(activity).click();

		switch (v.getId()) {
		case R.id.fbtnNext:
			// recycle is called only when the host is a Quiz; the dismiss and listener call happen
			// either way.
			if (activity instanceof Quiz) {
				((Quiz) activity).recycle();
			}

			dismiss();
			listener.onRewardNextClicked();
			break;
		}
	}

	/**
	 * Implemented by the hosting activity to learn when the player taps next.
	 */
	public interface RewardDialogListener {
		public void onRewardNextClicked();
	}
}
