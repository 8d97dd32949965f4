/*
 * Plays a looping celebration animation for a membership upgrade, then on a tap runs an exit
 * sequence and shows a result popup. initView builds every animation at once: an entrance on the
 * main layout, plus four stars and two light rays that loop by restarting each other's
 * AnimationSets from onAnimationEnd listeners. Tapping the boom view stops the left light loop
 * through isShowAnim, plays the burst and shrink animations, and 150 ms later shows a full-screen
 * PopupWindow whose text and badge come from the launching intent's extras. The popup's button
 * animates out, dismisses the popup and finishes the activity. isFastDoubleClick debounces both
 * taps through the shared lastClickTime.
 */
package com.ralrotix.core.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrotix.core.base.BaseActivity;
import com.ralrotix.core.utils.LogUtils;

/**
 * Description：升级动画主页面
 */
public class UpgradeActivity extends BaseActivity {

    /**
     * Gates only the left light's ping-pong loop: both of its listeners restart the other set only
     * while this is true, and the boom tap sets it to false. No other loop reads it.
     */
    private boolean isShowAnim=true;

    /**
     * Time in ms of the last tap that isFastDoubleClick accepted. It starts at 0, so the first tap
     * always passes, and it is shared by the boom button and the popup's start button.
     */
    private long lastClickTime;

    @Override
    protected int getContentLayoutId() {
        // Requests the same fade-in and fade-out pair that finish() uses, alongside supplying the
        // content layout id.
        overridePendingTransition(getResId("R.anim.anim_fade_in"),getResId("R.anim.anim_fade_out"));
        return getResId("R.layout.activity_upgrade");
    }


    /**
     * Nothing is loaded here; every input the screen uses comes from the launching intent, read in
     * initView.
     */
    @Override
    protected void loadData() {

    }

    /**
     * Builds, starts and wires every animation in one pass. Apart from isShowAnim nothing is
     * stored in fields, so each loop lives on only through the listener closures that capture its
     * view and its two sets.
     */
    @Override
    protected void initView() {

        /**
         * 活动说明界面
         */
            Animation upgrade_scale_animation = new ScaleAnimation(0.4f, 1f, 0.4f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            Animation upgrade_alpha_animation = new AlphaAnimation(0f,1f);
            // Declared final so the boom click handler can later shrink this layout and hide it.
            final RelativeLayout upgrade_first_relativelayout= findViewById(getResId("R.id.rl_first_anim"));
            AnimationSet upgrade_set = new AnimationSet(true);
            // AnimationSet(true) shares one interpolator, and setDuration on a set is pushed down
            // to its children, so the 0.4→1 scale about the centre and the 0→1 fade run together
            // over the same 900 ms.
            upgrade_set.setDuration(900);
            upgrade_set.addAnimation(upgrade_scale_animation);
            upgrade_set.addAnimation(upgrade_alpha_animation);
            upgrade_first_relativelayout.startAnimation(upgrade_set);

            //接收传过来的信息
            Intent intent = getIntent();
            // A missing extra falls back to 0, which takes the not-first-bind branch both here and
            // in the popup's button label.
            int is_first_bind = intent.getIntExtra("is_first_bind", 0);
            // Both strings are read once and captured by the delayed popup code, which passes them
            // to setMemberInfo as the badge text and badge style key.
            String vip_level = intent.getStringExtra("vip_level");
            String vip_type = intent.getStringExtra("vip_type");

            TextView tv_notice = findViewById(getResId("R.id.tv_notice"));
            // A value of exactly 1 picks the invitation line under the shared header string; any
            // other value picks the notice line.
            if (is_first_bind == 1) {
                tv_notice.setText(getString(getResId("R.string.playbest")) + "\n" + getString(getResId("R.string.invitation")));
            } else {
                tv_notice.setText(getString(getResId("R.string.playbest")) + "\n" + getString(getResId("R.string.notice")));
            }

            // Variable names and view ids are crossed: upgrade_star1 animates iv_star3, and
            // upgrade_star3 animates iv_star1. Stars 2 and 4 keep matching ids.
            final ImageView upgrade_star1 = findViewById(getResId("R.id.iv_star3"));
            final ImageView upgrade_star2 = findViewById(getResId("R.id.iv_star2"));
            final ImageView upgrade_star3= findViewById(getResId("R.id.iv_star1"));
            final ImageView upgrade_star4 = findViewById(getResId("R.id.iv_star4"));

            final ImageView upgrade_lightleft = findViewById(getResId("R.id.iv_rect1"));
            final ImageView upgrade_lightright= findViewById(getResId("R.id.iv_rect2"));
            final ImageView upgrade_boom = findViewById(getResId("R.id.iv_rect6"));

            /**
             *
             * upgrade_star1
             */
            Animation upgrade_star1_start_scale_animation = new ScaleAnimation(0.1f, 0.5f, 0.1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
            // Star1 cycle: 1000 ms growing from 0.1 to 0.5 while fading in, then 1000 ms shrinking
            // back while fading out, giving 2000 ms per round, always scaled about the view
            // centre.
            Animation upgrade_star1_end_scale_animation = new ScaleAnimation(0.5f, 0.1f, 0.5f, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
            Animation upgrade_star1_start_alpha_animation = new AlphaAnimation(0f,1f);
            Animation upgrade_star1_end_alpha_animation = new AlphaAnimation(1f,0f);
            final AnimationSet upgrade_star1_start_animation_set = new AnimationSet(true);
            upgrade_star1_start_animation_set.addAnimation(upgrade_star1_start_scale_animation);
            upgrade_star1_start_animation_set.addAnimation(upgrade_star1_start_alpha_animation);
            upgrade_star1_start_animation_set.setDuration(1000);
            final AnimationSet upgrade_star1_end_animation_set = new AnimationSet(true);
            upgrade_star1_end_animation_set.addAnimation(upgrade_star1_end_scale_animation);
            upgrade_star1_end_animation_set.addAnimation(upgrade_star1_end_alpha_animation);
            upgrade_star1_end_animation_set.setDuration(1000);
            // The listeners are attached after this start call. That works because the animation
            // only begins on a later draw pass of the UI thread, by which time they are in place;
            // the other loops below rely on the same thing.
            upgrade_star1.startAnimation(upgrade_star1_start_animation_set);

            upgrade_star1_start_scale_animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hands over to the shrink-and-fade half. The end set's own listener hands
                    // back, so the two callbacks alternate indefinitely.
                    upgrade_star1.startAnimation(upgrade_star1_end_animation_set);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            // None of the star listeners consult isShowAnim, so the boom tap does not stop the
            // star loops.
            upgrade_star1_end_animation_set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    upgrade_star1.startAnimation(upgrade_star1_start_animation_set);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        /**
         *
         * upgrade_star2
         */
            Animation upgrade_star2_start_scale_animation= new ScaleAnimation(0.3f,0.06f, 0.3f, 0.06f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
            // Star2 runs in the opposite phase to star1: it starts fully visible at 0.3 and
            // shrinks to 0.06 while fading out, then grows back while fading in, 1000 ms each way.
            Animation upgrade_star2_end_scale_animation= new ScaleAnimation(0.06f, 0.3f, 0.06f, 0.3f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
            Animation upgrade_star2_start_alpha_animation= new AlphaAnimation(1.0f,0.0f);
            Animation upgrade_star2_end_alpha_animation= new AlphaAnimation(0.0f,1.0f);
            final AnimationSet upgrade_star2_start_animation_set = new AnimationSet(true);
            upgrade_star2_start_animation_set.addAnimation(upgrade_star2_start_scale_animation);
            upgrade_star2_start_animation_set.addAnimation(upgrade_star2_start_alpha_animation);
            upgrade_star2_start_animation_set.setDuration(1000);
            final AnimationSet upgrade_star2_end_animation_set = new AnimationSet(true);
            upgrade_star2_end_animation_set.addAnimation(upgrade_star2_end_scale_animation);
            upgrade_star2_end_animation_set.addAnimation(upgrade_star2_end_alpha_animation);
            upgrade_star2_end_animation_set.setDuration(1000);

            // Started before its listeners are set, as with star1; the 1000 ms start set completes
            // on a later frame.
            upgrade_star2.startAnimation(upgrade_star2_start_animation_set);

            upgrade_star2_start_animation_set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                upgrade_star2.startAnimation(upgrade_star2_end_animation_set);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            upgrade_star2_end_animation_set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    upgrade_star2.startAnimation(upgrade_star2_start_animation_set);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        /**
         *
         * upgrade_star3
         */

            Animation upgrade_star3_start_scale_animation = new ScaleAnimation(0.1f, 0.47f, 0.1f, 0.47f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
            // Star3 grows from 0.1 to 0.47 while fading in, then shrinks back while fading out,
            // 800 ms each way, which is faster than stars 1, 2 and 4.
            Animation upgrade_star3_end_scale_animation = new ScaleAnimation(0.47f, 0.1f, 0.47f, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
            Animation upgrade_star3_start_alpha_animation = new AlphaAnimation(0.0f, 1.0f);
            Animation upgrade_star3_end_alpha_animation = new AlphaAnimation(1.0f,0.0f);

            final AnimationSet upgrade_star3_start_animation_set = new AnimationSet(true);
            upgrade_star3_start_animation_set.addAnimation(upgrade_star3_start_scale_animation);
            upgrade_star3_start_animation_set.addAnimation(upgrade_star3_start_alpha_animation);
            upgrade_star3_start_animation_set.setDuration(800);
            final AnimationSet upgrade_star3_end_animation_set = new AnimationSet(true);
            upgrade_star3_end_animation_set.addAnimation(upgrade_star3_end_scale_animation);
            upgrade_star3_end_animation_set.addAnimation(upgrade_star3_end_alpha_animation);
            upgrade_star3_end_animation_set.setDuration(800);
            // 两轮之间保持隐藏的停顿
            final Animation upgrade_star3_pause_animation = new AlphaAnimation(0f,0f);
            // An AlphaAnimation from 0 to 0 holds the star fully transparent for 400 ms, so one
            // star3 round takes 800 + 800 + 400 = 2000 ms, the same length as the 1000 + 1000
            // rounds of the other stars.
            upgrade_star3_pause_animation.setDuration(400);


            upgrade_star3.startAnimation(upgrade_star3_start_animation_set);

            upgrade_star3_start_animation_set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The pause is placed after the fade-out so the star reappears only after
                    // staying invisible, instead of popping straight back in.
                    upgrade_star3.startAnimation(upgrade_star3_end_animation_set);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            upgrade_star3_end_animation_set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The end set goes to the pause rather than straight back to the start set;
                    // that detour is the only difference from the other star loops.
                    upgrade_star3.startAnimation(upgrade_star3_pause_animation);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            upgrade_star3_pause_animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The pause ends by restarting the grow set, closing the three-step cycle
                    // start → end → pause → start.
                    upgrade_star3.startAnimation(upgrade_star3_start_animation_set);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        /**
         *
         * upgrade_star4
         */

            Animation upgrade_star4_start_scale_animation = new ScaleAnimation(0.8f, 0.35f, 0.8f, 0.35f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
            // Star4 shrinks from 0.8 to 0.35 while fading in, then grows back to 0.8 while fading
            // out, 1000 ms each way: it is brightest when smallest.
            Animation upgrade_star4_end_scale_animation = new ScaleAnimation(0.35f, 0.8f, 0.35f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
            Animation upgrade_star4_start_alpha_animation= new AlphaAnimation(0.0f,1.0f);
            Animation upgrade_star4_end_alpha_animation= new AlphaAnimation(1.0f,0.0f);

            final AnimationSet upgrade_star4_start_animation_set = new AnimationSet(true);
            upgrade_star4_start_animation_set.addAnimation(upgrade_star4_start_scale_animation);
            upgrade_star4_start_animation_set.addAnimation(upgrade_star4_start_alpha_animation);
            upgrade_star4_start_animation_set.setDuration(1000);
            final AnimationSet upgrade_star4_end_animation_set = new AnimationSet(true);
            upgrade_star4_end_animation_set.addAnimation(upgrade_star4_end_scale_animation);
            upgrade_star4_end_animation_set.addAnimation(upgrade_star4_end_alpha_animation);
            upgrade_star4_end_animation_set.setDuration(1000);
            upgrade_star4.startAnimation(upgrade_star4_start_animation_set);

            upgrade_star4_start_animation_set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    upgrade_star4.startAnimation(upgrade_star4_end_animation_set);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            upgrade_star4_end_animation_set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    upgrade_star4.startAnimation(upgrade_star4_start_animation_set);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        /**
         *
         * upgrade_lightleft
         */
            Animation upgrade_lightleft_startscale_animation = new ScaleAnimation(1f, 0.89f, 1f, 0.89f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
            // The left ray shrinks from 1 to 0.89 while fading in, then returns to full size while
            // fading out, 1000 ms each way.
            Animation upgrade_lightleft_endscale_animation = new ScaleAnimation(0.89f, 1f, 0.89f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
            Animation upgrade_lightleft_startalpha_animation = new AlphaAnimation(0f, 1f);
            Animation upgrade_lightleft_endalpha_animation = new AlphaAnimation(1f, 0f);
            final AnimationSet upgrade_lightleft_startanim_set = new AnimationSet(true);
            upgrade_lightleft_startanim_set.addAnimation(upgrade_lightleft_startscale_animation);
            upgrade_lightleft_startanim_set.addAnimation(upgrade_lightleft_startalpha_animation);
            upgrade_lightleft_startanim_set.setDuration(1000);
            final AnimationSet upgrade_lightleft_endanim_set = new AnimationSet(true);
            upgrade_lightleft_endanim_set.addAnimation(upgrade_lightleft_endscale_animation);
            upgrade_lightleft_endanim_set.addAnimation(upgrade_lightleft_endalpha_animation);
            upgrade_lightleft_endanim_set.setDuration(1000);


            upgrade_lightleft_startanim_set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Once the boom tap clears this view's animation and sets the flag to false,
                    // this check stops the loop from restarting itself, so the click burst can
                    // take over the view.
                    if(isShowAnim){
                        upgrade_lightleft.startAnimation(upgrade_lightleft_endanim_set);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            upgrade_lightleft_endanim_set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The same gate on the other half of the loop; both halves need it, because
                    // the loop can be in either half when the tap comes.
                    if(isShowAnim){
                        upgrade_lightleft.startAnimation(upgrade_lightleft_startanim_set);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        /**
         *
         * upgrade_lightright
         */
            ScaleAnimation upgrade_lightright_startscale_animation = new ScaleAnimation(0.86f, 1f, 0.86f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
            // The right ray grows in two steps: 0.86 to 1 while fading in, then 1 to 1.17 while
            // fading out, 800 ms each.
            ScaleAnimation upgrade_lightright_endscale_animation = new ScaleAnimation(1f, 1.17f, 1f, 1.17f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
            Animation upgrade_lightright_startalpha_animation = new AlphaAnimation(0f, 1f);
            Animation upgrade_lightright_endalpha_animation = new AlphaAnimation(1f, 0f);
            final AnimationSet upgrade_lightright_startanim_set = new AnimationSet(true);
            upgrade_lightright_startanim_set.addAnimation(upgrade_lightright_startscale_animation);
            upgrade_lightright_startanim_set.addAnimation(upgrade_lightright_startalpha_animation);
            upgrade_lightright_startanim_set.setDuration(800);
            final AnimationSet upgrade_lightright_endanim_set = new AnimationSet(true);
            upgrade_lightright_endanim_set.addAnimation(upgrade_lightright_endscale_animation);
            upgrade_lightright_endanim_set.addAnimation(upgrade_lightright_endalpha_animation);
            upgrade_lightright_endanim_set.setDuration(800);
            // fillAfter holds the end state, scale 1.17 and alpha 0, through the 400 ms gap below,
            // so the ray stays invisible until the next round instead of snapping back to full
            // opacity.
            upgrade_lightright_endanim_set.setFillAfter(true);
            // The two rays start here, only after both of their start sets are fully built; the
            // left listeners were attached above and the right ones follow.
            upgrade_lightleft.startAnimation(upgrade_lightleft_startanim_set);
            upgrade_lightright.startAnimation(upgrade_lightright_startanim_set);

            upgrade_lightright_startanim_set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    upgrade_lightright.startAnimation(upgrade_lightright_endanim_set);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            upgrade_lightright_endanim_set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    // The Handler is created inside an animation callback on the UI thread, so it
                    // posts back to that thread. The 400 ms delay makes each right-ray round 800 +
                    // 800 + 400 = 2000 ms.
                    new Handler().postDelayed(() -> upgrade_lightright.startAnimation(upgrade_lightright_startanim_set), 400);

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        /**
         *
         * upgrade_boom
         */
            Animation upgrade_change_scale_animation = new ScaleAnimation(0.3f, 1.06f, 0.3f, 1.06f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.3f);
            Animation upgrade_change_alpha_animation = new AlphaAnimation(0f,1f);
            // Created once here and reused by the popup's start button, inside a fresh set, for
            // its fade-out.
            Animation upgrade_change_alpha_animation2 = new AlphaAnimation(1f,0f);
            final AnimationSet upgrade_scale_boom_set = new AnimationSet(true);
            upgrade_scale_boom_set.addAnimation(upgrade_change_scale_animation);
            upgrade_scale_boom_set.addAnimation(upgrade_change_alpha_animation);
            upgrade_scale_boom_set.setDuration(200);
            upgrade_scale_boom_set.setRepeatCount(1);

            /**
             * 爆炸按钮  --单独做了一个布局来弹出弹窗
             */

        upgrade_boom.setOnClickListener(v -> {

            // A second tap within 1000 ms of an accepted tap is dropped, so the exit sequence and
            // the popup are built only once per burst of taps.
            if (isFastDoubleClick()) {
                return;
            }

            // Both rays' looping animations are dropped before the click animations replace them.
            // Only the left loop also needs the flag, because only its listeners check it.
            upgrade_lightleft.clearAnimation();
            upgrade_lightright.clearAnimation();
            isShowAnim=false;

            //停掉闪光，结束这个屏幕的子母动画

            Animation upgrade_light1_click_anim_start = new ScaleAnimation(0.82f, 1.5f, 0.82f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
            // Left ray burst: 200 ms from 0.82 to 1.5 while fading up to 0.6 alpha, then 300 ms
            // from 1.5 to 1.8 while fading back to 0, for 500 ms in total.
            Animation upgrade_light1_click_anim_end = new ScaleAnimation(1.5f, 1.8f, 1.5f, 1.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
            //保持大小不再改变
            upgrade_light1_click_anim_end.setFillAfter(true);
            Animation upgrade_lightleft_click_alpha_animation = new AlphaAnimation(0.0f,0.6f);
            Animation upgrade_lightleft_click_alpha_animation2 = new AlphaAnimation(0.6f,0.0f);
            final AnimationSet upgrade_light1_click_anim_start_set = new AnimationSet(true);
            upgrade_light1_click_anim_start_set.addAnimation(upgrade_light1_click_anim_start);
            upgrade_light1_click_anim_start_set.addAnimation(upgrade_lightleft_click_alpha_animation);
            upgrade_light1_click_anim_start_set.setDuration(200);
            final AnimationSet upgrade_light1_click_anim_end_set = new AnimationSet(true);
            upgrade_light1_click_anim_end_set.addAnimation(upgrade_light1_click_anim_end);
            upgrade_light1_click_anim_end_set.addAnimation(upgrade_lightleft_click_alpha_animation2);
            upgrade_light1_click_anim_end_set.setDuration(300);
            // Setting fillAfter on the set pushes it to both children, so the ray is held at scale
            // 1.8 and alpha 0 once the burst ends and does not flash back.
            upgrade_light1_click_anim_end_set.setFillAfter(true);


            upgrade_light1_click_anim_start_set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Chains the second burst phase on the same view, replacing the first phase
                    // now that it has finished.
                    upgrade_lightleft.startAnimation(upgrade_light1_click_anim_end_set);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Right ray burst: 200 ms from 0.82 to 1.5 while fading in to full opacity, then 200
            // ms from 1.5 to 1.95 while fading out, for 400 ms in total.
            ScaleAnimation upgrade_light2_click_anim_start = new ScaleAnimation(0.82f, 1.5f, 0.82f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
            ScaleAnimation upgrade_light2_click_anim_end = new ScaleAnimation(1.5f, 1.95f, 1.5f, 1.95f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
            Animation upgrade_light2_click_alpha_animation = new AlphaAnimation(0.0f,1.0f);
            Animation upgrade_light2_click_alpha_animation2 = new AlphaAnimation(1.0f,0.0f);
            final AnimationSet upgrade_light2_click_anim_start_set = new AnimationSet(true);
            upgrade_light2_click_anim_start_set.addAnimation(upgrade_light2_click_anim_start);
            upgrade_light2_click_anim_start_set.addAnimation(upgrade_light2_click_alpha_animation);
            upgrade_light2_click_anim_start_set.setDuration(200);
            final AnimationSet upgrade_light2_click_anim_end_set = new AnimationSet(true);
            upgrade_light2_click_anim_end_set.addAnimation(upgrade_light2_click_anim_end);
            upgrade_light2_click_anim_end_set.addAnimation(upgrade_light2_click_alpha_animation2);
            upgrade_light2_click_anim_end_set.setDuration(200);
            //不循环了，fillAfter
            upgrade_light2_click_anim_end_set.setFillAfter(true);

            upgrade_light2_click_anim_start_set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    upgrade_lightright.startAnimation(upgrade_light2_click_anim_end_set);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        /*
         * !upgrade_first_relativelayout点击结束整个动画效果----首先灯光渐渐消失，其次页面随即内收缩，就是消失
         */

            Animation upgrade_set_update_start = new ScaleAnimation(1f, 1f, 1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
            upgrade_set_update_start.setDuration(100);
            Animation upgrade_set_update_end = new ScaleAnimation(1f, 0.7f, 1f, 0.7f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
            upgrade_set_update_end.setDuration(150);

            // The three sequences start together. The layout is hidden after 100 ms, the popup is
            // shown at 150 ms, and the rays finish at 400 ms (right) and 500 ms (left).
            upgrade_first_relativelayout.startAnimation(upgrade_set_update_start);
            upgrade_lightleft.startAnimation(upgrade_light1_click_anim_start_set);
            upgrade_lightright.startAnimation(upgrade_light2_click_anim_start_set);

            upgrade_set_update_start.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Chaining from the end callback makes the shrink begin only once the 100 ms
                    // hold has run out.
                    upgrade_first_relativelayout.startAnimation(upgrade_set_update_end);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            upgrade_set_update_end.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The layout is set INVISIBLE as soon as the shrink starts, and nothing in
                    // this class makes it visible again.
                    upgrade_first_relativelayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

        /**
         * 点击后延迟加载弹窗
         */

            new Handler().postDelayed(() -> {

                /**
                 * 结果弹窗
                 * 原理：点击一个按钮就加载好一个布局，然后display出来
                 */
                View contentview = LayoutInflater.from(UpgradeActivity.this).inflate(getResId("R.layout.upgrade_anim_end_layout"), null);
                // The layout is inflated with a null parent, so the popup alone sets its size,
                // MATCH_PARENT both ways. The last argument makes the window focusable from the
                // moment it is created.
                PopupWindow popupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

                TextView tv_tips_title=contentview.findViewById(getResId("R.id.tv_tips_title"));
                TextView tv_member_title=contentview.findViewById(getResId("R.id.tv_member_title"));
                ImageView iv_member=contentview.findViewById(getResId("R.id.iv_member"));
                TextView tv_start =contentview.findViewById(getResId("R.id.tv_start"));

//                 内容描述和标题
                tv_tips_title.setText(getString(getResId("R.string.congratulation")));
                // The same is_first_bind test as the notice text: a value of 1 shows the activate
                // label, and anything else shows the confirm label.
                if (is_first_bind == 1) {
                    tv_start.setText(getString(getResId("R.string.activate")));
                } else {
                    tv_start.setText(getString(getResId("R.string.confirm")));
                }
                // Fills the badge image, the title colour and the level text from the intent
                // extras captured before the tap.
                setMemberInfo(vip_type,vip_level,iv_member,tv_member_title);

                tv_start.setOnClickListener(v1 -> {

                    // This shares lastClickTime with the boom tap. With a boom tap at T, the popup
                    // appears at T+150 ms, and start taps before T+1000 ms are ignored without
                    // updating the timestamp.
                    if (isFastDoubleClick()) {
                        return;
                    }
                    //如果不写setFillAfter，则结束时会缩回去然后再闪烁
                    Animation member_scale_animation = new ScaleAnimation(1f, 1.05f, 1f, 1.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
                    // fillAfter holds the enlarged 1.05 scale after the 100 ms pop, so the 1.05→1
                    // shrink that follows starts from that size with no jump.
                    member_scale_animation.setFillAfter(true);
                    member_scale_animation.setDuration(100);
                    contentview.startAnimation(member_scale_animation);
                    member_scale_animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Animation after_scale_animation = new ScaleAnimation(1.05f, 1f, 1.05f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
                            AnimationSet after_set = new AnimationSet(true);
                            after_set.addAnimation(after_scale_animation);
                            // Pairs the shrink back to 1 with the shared 1→0 fade over 200 ms, so
                            // the popup content grows slightly, then shrinks back while it
                            // vanishes.
                            after_set.addAnimation(upgrade_change_alpha_animation2);
                             // fillAfter keeps the content transparent until the popup is
                             // dismissed, so it does not reappear for a frame.
                             after_set.setFillAfter(true);
                            after_set.setDuration(200);
                            contentview.startAnimation(after_set);
                            after_set.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {

                                    // The popup is dismissed first, and only then is the activity
                                    // finished. Within this class this is the only call to finish.
                                    popupWindow.dismiss();
                                    finish();

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });


                });

                //点击外面的区域当然也要消失掉啦，设置成自动消失，表示失去焦点
                popupWindow.setFocusable(true);
                // An outside tap is allowed to dismiss the popup, together with the focusable flag
                // already set in the constructor.
                popupWindow.setOutsideTouchable(true);
                // An empty BitmapDrawable gives the popup window a background, which PopupWindow
                // uses when it handles touches outside its bounds.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // The popup is centred over the activity's decor view, so the full-size content
                // covers the screen.
                popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,0,0);
                // Plays the 200 ms entrance built above: a scale from 0.3 to 1.06 about (0.5, 0.3)
                // with a fade from 0 to 1.
                contentview.startAnimation(upgrade_scale_boom_set);
                popupWindow.update();
            }, 150);
        });
    }

    /**
     * Picks a title colour and a badge drawable for vip_type and writes vip_level as the title
     * text. Each case sets a "#RRGGBB" colour, parsed by Color.parseColor, and a drawable resource
     * name resolved through getResId.
     */
    private void setMemberInfo(String vip_type, String vip_level, ImageView iv_member, TextView tv_member) {
        String titlecolor="#333333";
        String imgdrawable="R.drawable.ralrotix_heitie_member";
        // A switch on a String compares with equals. When no case matches, the defaults above stay
        // in place, so an unknown type shows the same style as the "vip_level_ht" case.
        switch (vip_type){
            case "vip_level_ht":
                titlecolor="#333333";
                imgdrawable="R.drawable.ralrotix_heitie_member";
                break;
            case "vip_level_qt":
                titlecolor="#2b6952" ;
                imgdrawable="R.drawable.ralrotix_qingtong_member";
                break;
            case "vip_level_by":
                titlecolor="#415374" ;
                imgdrawable="R.drawable.ralrotix_baiyin_member";
                break;
            case "vip_level_hj":
                titlecolor="#7a5918" ;
                imgdrawable="R.drawable.ralrotix_huangjin_member";
                break;
            case "vip_level_bj":
                titlecolor="#515880" ;
                imgdrawable="R.drawable.ralrotix_bojin_member";
                break;
            case "vip_level_zs":
                titlecolor="#5a4688" ;
                imgdrawable="R.drawable.ralrotix_zuanshi_member";
                break;
            case "vip_level_heij":
                titlecolor="#ddb976" ;
                imgdrawable="R.drawable.ralrotix_heijin_member";
                break;
        }
        // Only the resolved drawable id is set; the image is not scaled or tinted here.
        iv_member.setImageResource(getResId(imgdrawable));
        tv_member.setTextColor(Color.parseColor(titlecolor));
        // The level string is shown as given, with no formatting or fallback text.
        tv_member.setText(vip_level);
    }

    @Override
    public void onBackPressed() {
        // The back key is only logged and super is not called, so pressing back does not close
        // this screen.
        LogUtils.d("返回按钮点击");
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that the exit uses the same fade pair that was requested
        // on entry.
        overridePendingTransition(getResId("R.anim.anim_fade_in"),getResId("R.anim.anim_fade_out"));
    }

    /**
     * 快速点击时间间隔
     */
    private boolean isFastDoubleClick(){
        // Example: with lastClickTime at 5000, a tap at 5600 gives 600 < 1000 and is rejected
        // without being stored. A tap at 6100 gives 1100, is accepted, and becomes the new
        // reference time.
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
