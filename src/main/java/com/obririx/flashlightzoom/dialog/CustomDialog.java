/*
 * Shows two choice dialogs, one with eleven timer radio buttons and one with three mode radio
 * buttons, and keeps each pick in private shared preferences. setTimer and setMode each build a
 * title-less dialog with a transparent background and show it. They then store the activity and
 * dialog in fields, attach one shared click listener to every button, and check the button that
 * matches the stored string. On a click, the listener maps the view id to a value, passes it to
 * the activity cast to MainActivity, saves the matching string, commits and dismisses the dialog.
 * The listeners read those fields, so setTimer or setMode must run before a click can be handled.
 */
package com.obririx.flashlightzoom.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;

import com.obririx.flashlightzoom.MainActivity;
import com.obririx.flashlightzoom.R;
import com.obririx.flashlightzoom.Util;

/**
 * Builds the timer and mode choice dialogs. Each pick is written to the
 * "com.obririx.flashlightzoom" preferences and passed on to MainActivity. Both dialogs share the
 * context and dialog fields, so a click acts on the most recently shown dialog.
 */
public class CustomDialog{
    /**
     * Assigned by setTimer and setMode, and read by both listeners to reach the preferences and
     * the activity. The listeners cast it to MainActivity, so passing any other Activity type
     * throws ClassCastException on the first click.
     */
    private Activity context;

    /**
     * Holds only the most recently built dialog; opening a second dialog from the same instance
     * replaces it, and the earlier one is no longer dismissed by its own clicks.
     */
    private Dialog dialog;

    /**
     * Shows the timer dialog with the stored choice preselected. Clicks on its buttons are handled
     * by optionOnClickListener.
     */
    public void setTimer(Activity context){
        Dialog dialog = new Dialog(context);
        this.dialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 다이얼로그 타이틀 제거
        dialog.setContentView(R.layout.dialog_timer);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        this.context =context;

        // Each id must exist in dialog_timer, because findViewById returns null for a missing id
        // and the setOnClickListener calls below would then throw NullPointerException.
        RadioButton option01 = dialog.findViewById(R.id.radio01);
        RadioButton option02 = dialog.findViewById(R.id.radio02);
        RadioButton option03 = dialog.findViewById(R.id.radio03);
        RadioButton option04 = dialog.findViewById(R.id.radio04);
        RadioButton option05 = dialog.findViewById(R.id.radio05);
        RadioButton option06 = dialog.findViewById(R.id.radio06);
        RadioButton option07 = dialog.findViewById(R.id.radio07);
        RadioButton option08 = dialog.findViewById(R.id.radio08);
        RadioButton option09 = dialog.findViewById(R.id.radio09);
        RadioButton option10 = dialog.findViewById(R.id.radio10);
        RadioButton option11 = dialog.findViewById(R.id.radio11);

        option01.setOnClickListener(optionOnClickListener);
        option02.setOnClickListener(optionOnClickListener);
        option03.setOnClickListener(optionOnClickListener);
        option04.setOnClickListener(optionOnClickListener);
        option05.setOnClickListener(optionOnClickListener);
        option06.setOnClickListener(optionOnClickListener);
        option07.setOnClickListener(optionOnClickListener);
        option08.setOnClickListener(optionOnClickListener);
        option09.setOnClickListener(optionOnClickListener);
        option10.setOnClickListener(optionOnClickListener);
        option11.setOnClickListener(optionOnClickListener);

        // 환경설정 변경값 체크
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.obririx.flashlightzoom", Activity.MODE_PRIVATE);
        // An unset key yields "timerIdx11", and any unrecognised value reaches the final else, so
        // both check option11. For example, a stored "timerIdx12" matches no branch and checks
        // option11.
        String optionValue =  sharedPreferences.getString("timer", "timerIdx11");
        // The comparisons use exact equals, so "timerIdx10" does not match the "timerIdx1" branch
        // even though it starts with the same text.
        if(optionValue.equals("timerIdx1")) {
            option01.setChecked(true);
        }else if(optionValue.equals("timerIdx2")) {
            option02.setChecked(true);
        }else if(optionValue.equals("timerIdx3")) {
            option03.setChecked(true);
        }else if(optionValue.equals("timerIdx4")) {
            option04.setChecked(true);
        }else if(optionValue.equals("timerIdx5")) {
            option05.setChecked(true);
        }else if(optionValue.equals("timerIdx6")) {
            option06.setChecked(true);
        }else if(optionValue.equals("timerIdx7")) {
            option07.setChecked(true);
        }else if(optionValue.equals("timerIdx8")) {
            option08.setChecked(true);
        }else if(optionValue.equals("timerIdx9")) {
            option09.setChecked(true);
        }else if(optionValue.equals("timerIdx10")) {
            option10.setChecked(true);
        }else if(optionValue.equals("timerIdx11")) {
            option11.setChecked(true);
        }else{
            option11.setChecked(true);
        }

    }


    //click 이벤트
    View.OnClickListener optionOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            // A fresh editor is taken on each click, and nothing is written until commit below.
            SharedPreferences.Editor editor = context.getSharedPreferences("com.obririx.flashlightzoom", Activity.MODE_PRIVATE).edit();
            // Each case pairs a button id with a Util timer constant and a stored string. The
            // string must stay identical to the one setTimer compares, or the dialog will reopen
            // with option11 checked.
            switch(v.getId()) {
                case R.id.radio01:
                    ((MainActivity)context).setTimer(Util.timeridx1);
                    editor.putString("timer", "timerIdx1");
                    break;

                case R.id.radio02:
                    ((MainActivity)context).setTimer(Util.timeridx2);
                    editor.putString("timer", "timerIdx2");
                    break;

                case R.id.radio03:
                    ((MainActivity)context).setTimer(Util.timeridx3);
                    editor.putString("timer", "timerIdx3");
                    break;

                case R.id.radio04:
                    ((MainActivity)context).setTimer(Util.timeridx4);
                    editor.putString("timer", "timerIdx4");
                    break;

                case R.id.radio05:
                    ((MainActivity)context).setTimer(Util.timeridx5);
                    editor.putString("timer", "timerIdx5");
                    break;

                case R.id.radio06:
                    ((MainActivity)context).setTimer(Util.timeridx6);
                    editor.putString("timer", "timerIdx6");
                    break;

                case R.id.radio07:
                    ((MainActivity)context).setTimer(Util.timeridx7);
                    editor.putString("timer", "timerIdx7");
                    break;

                case R.id.radio08:
                    ((MainActivity)context).setTimer(Util.timeridx8);
                    editor.putString("timer", "timerIdx8");
                    break;

                case R.id.radio09:
                    ((MainActivity)context).setTimer(Util.timeridx9);
                    editor.putString("timer", "timerIdx9");
                    break;

                case R.id.radio10:
                    ((MainActivity)context).setTimer(Util.timeridx10);
                    editor.putString("timer", "timerIdx10");
                    break;

                // radio11, "off", sets the timer to 0 and saves "timerIdx11", the same value read
                // as the default.
                default:
                    ((MainActivity)context).setTimer(Util.timeridx11);
                    editor.putString("timer", "timerIdx11");
                    break;
            }

            // commit writes synchronously before the dialog closes, so reopening the dialog right
            // away reads the new choice.
            editor.commit();

            // Dismisses whichever dialog the field currently holds, that is, the last one shown
            // from this instance.
            dialog.dismiss();
        }
    };


    /**
     * Shows the mode dialog in the same way as setTimer, using dialog_mode and
     * modeOnClickListener.
     */
    public void setMode(Activity context){
        Dialog dialog = new Dialog(context);
        this.dialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 다이얼로그 타이틀 제거
        dialog.setContentView(R.layout.dialog_mode);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        this.context =context;

        RadioButton mode01 = dialog.findViewById(R.id.mode01);
        RadioButton mode02 = dialog.findViewById(R.id.mode02);
        RadioButton mode03 = dialog.findViewById(R.id.mode03);

        mode01.setOnClickListener(modeOnClickListener);
        mode02.setOnClickListener(modeOnClickListener);
        mode03.setOnClickListener(modeOnClickListener);

        // 환경설정 변경값 체크
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.obririx.flashlightzoom", Activity.MODE_PRIVATE);
        // An unset key yields "mode01", and unknown strings also fall to mode01, so the first
        // button is checked in both cases.
        String optionValue =  sharedPreferences.getString("mode", "mode01");
        if(optionValue.equals("mode01")) {
            mode01.setChecked(true);
        }else if(optionValue.equals("mode02")) {
            mode02.setChecked(true);
        }else if(optionValue.equals("mode03")) {
            mode03.setChecked(true);
        }else{
            mode01.setChecked(true);
        }
    }

    View.OnClickListener modeOnClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            SharedPreferences.Editor editor = context.getSharedPreferences("com.obririx.flashlightzoom", Activity.MODE_PRIVATE).edit();
            ((MainActivity)context).setIsResume(true);
            // The number passed to setMode matches the stored suffix, for example mode02 gives 2
            // and "mode02". Any other id is treated as mode 1.
            switch(v.getId()) {
                case R.id.mode01:
                    ((MainActivity)context).setMode(1);
                    editor.putString("mode", "mode01");
                    break;

                case R.id.mode02:
                    ((MainActivity)context).setMode(2);
                    editor.putString("mode", "mode02");
                    break;

                case R.id.mode03:
                    ((MainActivity)context).setMode(3);
                    editor.putString("mode", "mode03");
                    break;

                default:
                    ((MainActivity)context).setMode(1);
                    editor.putString("mode", "mode01");
                    break;
            }

            // Saves the new mode before dismissing, so setMode preselects it the next time it is
            // opened.
            editor.commit();

            dialog.dismiss();
        }
    };
}
