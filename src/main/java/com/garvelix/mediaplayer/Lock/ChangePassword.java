/*
 * A calculator-style keypad that sets or changes the app's four-digit lock password, and unlocks
 * when the saved password is typed or produced as a calculation result. Key listeners append
 * characters to editText, and a TextWatcher reacts to every change. The first four digits are kept
 * as a candidate, and a matching second entry is saved to preferences. Shorter input is run
 * through computeCalculation. Operator keys fold the text into valueOne and record CURRENT_ACTION,
 * so later input combines with it. When the formatted result or the typed digits equal the saved
 * password, the screen finishes, opening MainActivity first if no security answer is stored.
 */
package com.garvelix.mediaplayer.Lock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvelix.mediaplayer.Activities.MainActivity;
import com.garvelix.mediaplayer.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.text.DecimalFormat;

public class ChangePassword extends AppCompatActivity {

    private static final char ADDITION = '+';
    private static final char SUBTRACTION = '-';
    private static final char MULTIPLICATION = '*';
    private static final char DIVISION = '/';
    String Temppassword, Temppassworddecimal;
    private String TAG = "ChangePassword";
    private ImageView tvDot;
    private TextView tvZero;
    private TextView tvDoublezero;
    private TextView tvOne;
    private TextView tvTwo;
    private TextView tvThree;
    private TextView tvFour;
    private TextView tvFive;
    private TextView tvSix;
    private TextView tvSeven;
    private TextView tvEight;
    private TextView tvNine;
    private TextView title;
    private EditText editText;
    private ImageView ivClear;
    private TextView tvClear;
    private TextView infoTextView;
    private ImageView ivAdd, ivMinuse, ivMultiplication, ivDivision;
    private TextView ivEqual;
    /**
     * NaN means no operand is held. A text change or an operator press fills it from the text. The
     * watcher and the '=' key set it back to NaN after a result that does not match.
     */
    private double valueOne = Double.NaN;
    /**
     * Parsed from the text only when valueOne already holds a number. Empty or unparsable text
     * counts as 0.
     */
    private double valueTwo;
    private char CURRENT_ACTION;
    /**
     * "#.##########" prints up to ten decimals and drops a zero fraction. For example, 1234.0
     * formats as "1234", which can equal a stored four-digit password.
     */
    private DecimalFormat decimalFormat;
    /**
     * Holds the first four-digit entry until a second entry confirms it. Null means no first entry
     * yet.
     */
    private String password;
    boolean isFirsttime = true;
    boolean isSecondtime = false;

    SharedPreferences.Editor editor;

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives once none of the app's UI is visible, so leaving the app
        // closes this screen.
        if (level == TRIM_MEMORY_UI_HIDDEN)
            finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decimalFormat = new DecimalFormat("#.##########");
        setContentView(R.layout.first_activity);

        Temppassword = Utils.getFromUserDefaults(ChangePassword.this, Constant.Password);

        // An empty stored password gets the first-time prompt; any other value gets the change
        // prompt.
        if (!(Utils.getFromUserDefaults(ChangePassword.this, Constant.Password).equals("")))
            bottomDiualog("Setup New password");
        else
            bottomDiualog("Please set password");

        editText = (EditText) findViewById(R.id.editText);
        infoTextView = (TextView) findViewById(R.id.infoTextView);

        tvDot = (ImageView) findViewById(R.id.tv_Dot);
        tvZero = (TextView) findViewById(R.id.tv_Zero);
        tvDoublezero = (TextView) findViewById(R.id.tv_Doublezero);
        tvOne = (TextView) findViewById(R.id.tv_One);
        tvTwo = (TextView) findViewById(R.id.tv_Two);
        tvThree = (TextView) findViewById(R.id.tv_Three);
        tvFour = (TextView) findViewById(R.id.tv_Foure);
        tvFive = (TextView) findViewById(R.id.tv_Five);
        tvSix = (TextView) findViewById(R.id.tv_Six);
        tvSeven = (TextView) findViewById(R.id.tv_Seven);
        tvEight = (TextView) findViewById(R.id.tv_Eight);
        tvNine = (TextView) findViewById(R.id.tv_Nine);
        ivAdd = (ImageView) findViewById(R.id.iv_Add);
        ivMinuse = (ImageView) findViewById(R.id.iv_Minuse);
        ivMultiplication = (ImageView) findViewById(R.id.iv_Multiplication);
        ivDivision = (ImageView) findViewById(R.id.iv_Division);
        ivClear = (ImageView) findViewById(R.id.iv_clear);
        ivEqual = (TextView) findViewById(R.id.iv_Equal);
        tvClear = (TextView) findViewById(R.id.tv_Clear);
        title = (TextView) findViewById(R.id.title);


        // Each key appends its character, and setText fires the TextWatcher with the new text.
        tvDot.setOnClickListener(new DotKeyListener());
        tvZero.setOnClickListener(new ZeroKeyListener());
        tvDoublezero.setOnClickListener(new DoubleZeroKeyListener());
        tvOne.setOnClickListener(new OneKeyListener());
        tvTwo.setOnClickListener(new TwoKeyListener());
        tvThree.setOnClickListener(new ThreeKeyListener());
        tvFour.setOnClickListener(new FourKeyListener());
        tvFive.setOnClickListener(new FiveKeyListener());
        tvSix.setOnClickListener(new SixKeyListener());
        tvSeven.setOnClickListener(new SevenKeyListener());
        tvEight.setOnClickListener(new EightKeyListener());
        tvNine.setOnClickListener(new NineKeyListener());

        ivAdd.setOnClickListener(new AddOperatorListener());
        ivMinuse.setOnClickListener(new SubtractOperatorListener());
        ivMultiplication.setOnClickListener(new MultiplyOperatorListener());
        ivDivision.setOnClickListener(new DivideOperatorListener());
        ivEqual.setOnClickListener(new EqualsKeyListener());

        tvClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Deletes the last character. On text that is already empty, it discards both
                // operands instead, which abandons any pending calculation.
                if (editText.getText().length() > 0) {
                    CharSequence name = editText.getText();

                    // For example, "123" becomes "12". The watcher then runs again on the shorter
                    // text.
                    editText.setText(name.subSequence(0, name.length() - 1));
                } else {
                    valueOne = Double.NaN;
                    valueTwo = Double.NaN;
                    editText.setText("");
                    infoTextView.setText("");
                    vibratecall();
                }

            }
        });

        ivClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Unlike tvClear, this key never resets the operands when the text is empty.
                if (editText.getText().length() > 0) {
                    CharSequence name = editText.getText();

                    editText.setText(name.subSequence(0, name.length() - 1));
                }


                vibratecall();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            // This runs for every change, including the setText calls made inside it. Clearing the
            // text here therefore re-enters the method with an empty string before the outer call
            // continues.
            public void afterTextChanged(Editable s) {
                // More than four characters discards the whole entry. For example, "00" pressed
                // after "123" gives "12300".
                if (editText.length() > 4) {

                    bottomDiualog("Password length must be 4");
                    editText.setText("");

                } else if (editText.length() == 4) {
                    // Four digits are a password, not an operand.
                    valueOne = Double.NaN;
                    // With no candidate held, these four digits become the candidate. With a
                    // candidate held, they are checked against it.
                    if (getPassword() != null) {
                        if (getPassword().equals(editText.getText().toString()) || getPassword().equals(decimalFormat.format(valueOne))) {
                            // The new password is stored under Constant.Password only when the
                            // second entry repeats the first.
                            Utils.saveToUserDefaults(ChangePassword.this, Constant.Password, editText.getText().toString());
                            Toast.makeText(ChangePassword.this, "Change Password Sucessfully", Toast.LENGTH_SHORT).show();
                        } else {
                            bottomDiualog("Password does not match try again!");
                        }

                    } else {
                        setPassword(editText.getText().toString());
                        // Clearing re-enters the watcher with empty text before the title switches
                        // to the confirmation prompt.
                        editText.setText("");
                        infoTextView.setText("");
                        title.setText("Confirm Password");
                    }

                }
                Log.d(TAG, "new pass");
                // An operand waiting for the operator's second number is kept.
                if (!Double.isNaN(valueOne) && CURRENT_ACTION != '0') return;
                // With no operand held, the whole text is parsed into valueOne. For example, "12"
                // gives 12.0, and empty text gives 0.
                computeCalculation();
                // The digits as typed are compared too, as the value drops leading zeros.
                if (!Utils.getFromUserDefaults(ChangePassword.this, Constant.Password).equals(decimalFormat.format(valueOne)) &&
                        !(editText.length() == 4 && Utils.getFromUserDefaults(ChangePassword.this, Constant.Password).equals(editText.getText().toString()))) {
                    // A result that does not match is echoed in infoTextView. Both operand and
                    // operator are cleared, so the next change starts a fresh number.
                    infoTextView.setText(decimalFormat.format(valueOne));
                    valueOne = Double.NaN;
                    CURRENT_ACTION = '0';
                } else {
                    // With no security answer saved, the user goes on to MainActivity. Otherwise
                    // the screen just closes and returns to the one that started it.
                    if (Utils.getFromUserDefaults(ChangePassword.this, Constant.SECURITY_ANSWER).equals("")) {

                        Intent intent = new Intent(ChangePassword.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        finish();
                    }


                }

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

    }


    public void vibratecall() {
    }

    /**
     * Either loads the first operand or applies the pending operator. With valueOne NaN, it parses
     * the text, using 0 for empty or invalid input. Otherwise it parses the text as valueTwo,
     * clears the text, and folds it in. For example, 25 with '*' and text "4" gives 100. Because
     * these are doubles, dividing by zero yields Infinity or NaN rather than throwing. The cleared
     * text re-enters the watcher, which returns at once while an operand and operator are held.
     */
    private void computeCalculation() {

        if (Double.isNaN(valueOne)) {
            try {
                valueOne = Double.parseDouble(editText.getText().toString());
            } catch (Exception e) {
                valueOne = 0;
            }
        } else {
            if (valueTwo == 0.00000) {
                valueTwo = Double.parseDouble("0.0");
            }
            try {
                valueTwo = Double.parseDouble(editText.getText().toString());
                editText.setText(null);
            } catch (NumberFormatException e) {
                valueTwo = 0.0000;
            }
            if (CURRENT_ACTION == ADDITION)
                this.valueOne = this.valueOne + valueTwo;
            else if (CURRENT_ACTION == SUBTRACTION)
                this.valueOne = this.valueOne - valueTwo;
            else if (CURRENT_ACTION == MULTIPLICATION)
                this.valueOne = this.valueOne * valueTwo;
            else if (CURRENT_ACTION == DIVISION)
                this.valueOne = this.valueOne / valueTwo;
        }
    }

    private void setPassword(String password) {
        this.password = password;
    }

    private String getPassword() {

        return this.password;
    }

    private void bottomDiualog(String str) {
        // Each call builds a new, non-expanded DialogPlus from password_set_alert_layout. Its OK
        // button only dismisses it.
        final DialogPlus dialog=DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.password_set_alert_layout))
                .setExpanded(false)
                .create();
        dialog.show();

        Button btnOk=(Button) dialog.findViewById(R.id.btnOkay);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
        // The message view is looked up in the dialog's own content, so the layout must contain
        // tvMsg and btnOkay.
        tvMsg.setText(str);

    }

    class DotKeyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // A dot counts toward the four-character limit and makes the text parse as a decimal.
            // For example, "1.5" is read as 1.5.
            editText.setText(editText.getText() + ".");

        }

    }

    class ZeroKeyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            editText.setText(editText.getText() + "0");
            vibratecall();

        }

    }

    class DoubleZeroKeyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Adds two characters at once. "12" becomes "1200", a full four-digit entry, while
            // "123" becomes "12300" and trips the over-four check.
            editText.setText(editText.getText() + "00");


        }

    }

    class OneKeyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Each digit key appends one character. The digit listeners below differ only in the
            // digit they add.
            editText.setText(editText.getText() + "1");
            vibratecall();
        }

    }

    class TwoKeyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            editText.setText(editText.getText() + "2");
            vibratecall();


        }

    }

    class ThreeKeyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            editText.setText(editText.getText() + "3");
            vibratecall();


        }

    }

    class FourKeyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            editText.setText(editText.getText() + "4");
            vibratecall();


        }

    }

    class FiveKeyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            editText.setText(editText.getText() + "5");
            vibratecall();


        }

    }

    class SixKeyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            editText.setText(editText.getText() + "6");
            vibratecall();


        }

    }

    class SevenKeyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            editText.setText(editText.getText() + "7");
            vibratecall();


        }

    }

    class EightKeyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            editText.setText(editText.getText() + "8");
            vibratecall();


        }

    }

    class NineKeyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            editText.setText(editText.getText() + "9");
            vibratecall();


        }

    }

    class AddOperatorListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Runs before the operator is recorded, so a chain applies the previous operator
            // first. For example, "12", '+', "3", '-' computes 15 and then holds '-'.
            computeCalculation();

            CURRENT_ACTION = ADDITION;
            // Shows the held operand with its operator, for example "12+". This is what the
            // watcher's early return keeps in place while the second number is typed.
            infoTextView.setText(decimalFormat.format(valueOne) + "+");
            // Clearing the text re-enters the watcher, which keeps valueOne because an operator is
            // now pending. The other operator listeners work the same way.
            editText.setText(null);


        }

    }

    class SubtractOperatorListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            computeCalculation();

            CURRENT_ACTION = SUBTRACTION;
            infoTextView.setText(decimalFormat.format(valueOne) + "-");
            editText.setText(null);


        }

    }

    class MultiplyOperatorListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            computeCalculation();

            CURRENT_ACTION = MULTIPLICATION;
            infoTextView.setText(decimalFormat.format(valueOne) + "*");
            editText.setText(null);


        }

    }

    class DivideOperatorListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            computeCalculation();
            CURRENT_ACTION = DIVISION;
            infoTextView.setText(decimalFormat.format(valueOne) + "/");
            editText.setText(null);


        }

    }

    class EqualsKeyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Any length other than four shows a warning, but execution still falls through to the
            // result check below.
            if (editText.length() != 4)
                bottomDiualog("Password length must be 4");
            else if ((getPassword() != null)  ) {
                computeCalculation();

                // A match against either the typed text or the computed value saves the text as
                // the new password.
                if (getPassword().equals(editText.getText().toString()) || getPassword().equals(decimalFormat.format(valueOne))) {
                    Utils.saveToUserDefaults(ChangePassword.this, Constant.Password, editText.getText().toString());
                    bottomDiualog("Password change");
                } else {
                    bottomDiualog("Password does not match try again!");
                }

            } else {

                // Without a candidate, a dialog asks for the password again. Pressing its OK
                // button stores the current text as the candidate and clears the keypad.
                final DialogPlus dialog = DialogPlus.newDialog(ChangePassword.this)
                        .setContentHolder(new ViewHolder(R.layout.password_set_alert_layout))
                        .setExpanded(false)
                        .create();
                dialog.show();

                Button btnOk = (Button) dialog.findViewById(R.id.btnOkay);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setPassword(editText.getText().toString());
                        editText.setText("");
                        infoTextView.setText("");
                        dialog.dismiss();
                    }
                });
                TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
                tvMsg.setText(" Enter your password again and press '=' to confirm and Enter into Locker.");
            }

            Log.d(TAG, "new pass");
            // Runs on every press, whatever branch ran above. A pending operator is applied: for
            // example, 1000 with '+' and text "234" gives 1234. A result that formats equal to the
            // stored password closes the screen the same way the watcher does.
            computeCalculation();
            if (!Utils.getFromUserDefaults(ChangePassword.this, Constant.Password).equals(decimalFormat.format(valueOne))) {
                infoTextView.setText(decimalFormat.format(valueOne));
                valueOne = Double.NaN;
                CURRENT_ACTION = '0';
            } else {
                if (Utils.getFromUserDefaults(ChangePassword.this, Constant.SECURITY_ANSWER).equals("")) {

                    Intent intent = new Intent(ChangePassword.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    finish();
                }


            }

        }

    }
}
