/*
 * Runs a calculator-style keypad whose entry doubles as a four-digit lock code kept in shared
 * preferences. Digit and operator buttons only edit editText. A TextWatcher on editText does the
 * real work. With no stored code, the first four-digit entry is saved and the title asks for
 * confirmation. Otherwise each change goes through computeCalculation and is compared with the
 * stored code, both as typed and as the formatted running value, and a match starts MainActivity
 * once and finishes this screen. valueOne, valueTwo and CURRENT_ACTION are calculator state shared
 * by every listener, and setText calls made inside the watcher re-enter it.
 */
package com.garvelix.mediaplayer.Lock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvelix.mediaplayer.Activities.MainActivity;
import com.garvelix.mediaplayer.R;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.text.DecimalFormat;

public class FirstActivity extends AppCompatActivity {

    private EditText editText;
    private TextView infoTextView;
    private String TAG = FirstActivity.class.getSimpleName();
    private ImageView tvDot, ivAdd, ivMinuse, ivMultiplication, ivDivision, ivClear;
    private TextView tvZero, tvDoublezero, tvOne, tvTwo, tvThree, tvFour, tvFive, tvSix, tvSeven, tvEight, tvNine;
    private TextView ivEqual, tvClear, title;
    // calculate parameters
    private double valueOne = Double.NaN;
    /**
     * Second operand, parsed from the entry while an operator is pending; computeCalculation sets
     * it to 0.0 when the entry is empty or not a number.
     */
    private double valueTwo;
    /**
     * Pending operator: one of the four constants below, or '0' once an entry has been evaluated.
     * Its default '\0' also matches no operator, but any value other than '0' makes the watcher
     * keep a non-NaN valueOne instead of evaluating it.
     */
    private char CURRENT_ACTION;
    private DecimalFormat decimalFormat;

    private static final char ADDITION = '+';
    private static final char SUBTRACTION = '-';
    private static final char MULTIPLICATION = '*';
    private static final char DIVISION = '/';
    Class<?> destination;

    /**
     * Static, so shared by every instance. It is set when MainActivity is started and cleared in
     * onResume, and it stops the re-entrant watcher from starting MainActivity twice.
     */
    public static boolean mIsClicked;

    /**
     * Entry text as it stood when a four-digit entry was evaluated; the watcher accepts it as a
     * match alongside the formatted value.
     */
    private String password;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // At most ten fraction digits and no trailing zeros, so 1234.0 formats as "1234" and can
        // equal a stored code, while 12.5 stays "12.5".
        decimalFormat = new DecimalFormat("#.##########");

        setContentView(R.layout.first_activity);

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
        title=(TextView)findViewById(R.id.title);

        tvDot.setOnClickListener(new DotClickListener());
        tvZero.setOnClickListener(new ZeroClickListener());
        tvDoublezero.setOnClickListener(new DoubleZeroClickListener());
        tvOne.setOnClickListener(new OneClickListener());
        tvTwo.setOnClickListener(new TwoClickListener());
        tvThree.setOnClickListener(new ThreeClickListener());
        tvFour.setOnClickListener(new FourClickListener());
        tvFive.setOnClickListener(new FiveClickListener());
        tvSix.setOnClickListener(new SixClickListener());
        tvSeven.setOnClickListener(new SevenClickListener());
        tvEight.setOnClickListener(new EightClickListener());
        tvNine.setOnClickListener(new NineClickListener());
        ivAdd.setOnClickListener(new AddClickListener());
        ivMinuse.setOnClickListener(new MinusClickListener());
        ivMultiplication.setOnClickListener(new MultiplyClickListener());
        ivDivision.setOnClickListener(new DivideClickListener());
        ivEqual.setOnClickListener(new EqualClickListener());

        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With text present this only removes the last character. Only on an empty entry
                // does it also drop both operands and clear the info line; CURRENT_ACTION is left
                // as it was.
                if (editText.getText().length() > 0) {
                    CharSequence name = editText.getText();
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
                // Backspace only: unlike tvClear, it never resets the operands, even on an empty
                // entry.
                if (editText.getText().length() > 0) {
                    CharSequence name = editText.getText();
                    editText.setText(name.subSequence(0, name.length() - 1));
                }
                vibratecall();

            }
        });


        //Check Password
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every change lands here, including the setText calls in this method and in
                // computeCalculation, and each of them re-enters it with an empty entry before the
                // outer call goes on. An entry longer than four characters is discarded.
                if (editText.length() > 4) {
                    bottomDiualog("Password length must be 4");
                    editText.setText("");
                } else if (editText.length() == 4) {
                    //-- Save User Password in Shared Prefrence
                    String passwordHas = Utils.getFromUserDefaults(FirstActivity.this, "password");
                    // getFromUserDefaults returns "" for an absent key, so this branch runs until
                    // a code has been saved.
                    if (passwordHas.equals("")) {

                        // Confirmation is not a separate check: the next four-digit entry is
                        // simply compared with this saved code.
                        Utils.saveToUserDefaults(FirstActivity.this, "password", editText.getText().toString());
                        editText.setText("");
                        infoTextView.setText("");
                        title.setText("Confirm Password");
                    } else {
                        // Folds the entry into the calculator state. With no operand, the digits
                        // go into valueOne and the text stays. With a pending operator, valueTwo
                        // is parsed, the text is cleared and the operator is applied, e.g. 12 +
                        // 3400 gives valueOne 3412.
                        computeCalculation();
                        // The entry ends any operation; its digits as typed, leading zeros kept, are
                        // checked below as well as the value.
                        CURRENT_ACTION = '0';
                        // When an operand was pending and the entry parsed, computeCalculation has
                        // already cleared it, so this stores an empty string and only the computed
                        // value can match.
                        setPassword(editText.getText().toString());
                        // Only reports a mismatch; unlocking happens in the check after this
                        // block.
                        if (!Utils.getFromUserDefaults(FirstActivity.this, "password").equals(editText.getText().toString()) &&
                                !Utils.getFromUserDefaults(FirstActivity.this, "password").equals(decimalFormat.format(valueOne))) {
                            bottomDiualog("Password does not match try again!");
                        }

                    }
                }

                // An operand waiting for the operator's second number is kept.
                if (!Double.isNaN(valueOne) && CURRENT_ACTION != '0') return;
                // With valueOne NaN this parses the current entry, so each typed digit is shown in
                // infoTextView. With valueOne kept after a match, the entry is parsed again as
                // valueTwo and cleared, and with action '0' the value stays the same.
                computeCalculation();

                // Worked case with stored code "1234": typing 1 gives valueOne 1, which does not
                // match, so "1" is shown and valueOne is reset to NaN. The fourth digit gives
                // 1234, formatted "1234", which matches and starts MainActivity.
                if (!Utils.getFromUserDefaults(FirstActivity.this, "password").equals(decimalFormat.format(valueOne)) &&
                        !Utils.getFromUserDefaults(FirstActivity.this, "password").equals(getPassword())) {
                    infoTextView.setText(decimalFormat.format(valueOne));
                    valueOne = Double.NaN;
                    CURRENT_ACTION = '0';
                } else {
                    // The clearing setText above re-enters this watcher, and that inner call can
                    // reach this branch before the outer one does.
                    if (!mIsClicked) {
                        mIsClicked = true;
                        startActivity(new Intent(FirstActivity.this, MainActivity.class));
                        finish();
                    }

                }

            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static and only set true elsewhere, so without this reset a second visit
        // could never start MainActivity.
        mIsClicked = false;
    }

    @Override
    public void onBackPressed() {

        // Set before super.onBackPressed() finishes the activity, so the caller receives
        // RESULT_OK.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    class EqualClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // Equal needs exactly four characters; any other length is rejected and cleared, and
            // the clearing runs the watcher again.
            if (editText.length() != 4) {
                bottomDiualog("Password length must be 4");
                editText.setText("");
            } else if (Utils.getFromUserDefaults(FirstActivity.this, "password").equals("")) {
                // With no code saved, a dialog explains the flow, and only its Okay button stores
                // the current entry as the code.
                final DialogPlus dialog = DialogPlus.newDialog(FirstActivity.this)
                        .setContentHolder(new ViewHolder(R.layout.password_set_alert_layout))
                        .setExpanded(false)
                        .create();
                dialog.show();
                ((Button) dialog.findViewById(R.id.btnOkay)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.saveToUserDefaults(FirstActivity.this, "password", editText.getText().toString());
                        editText.setText("");
                        infoTextView.setText("");
                        dialog.dismiss();
                    }
                });
                ((TextView) dialog.findViewById(R.id.tvMsg)).setText("Enter your password again and press '=' to confirm and Enter into Locker.");
            } else {
                // Evaluates the pending operation and reports a mismatch, but Equal never starts
                // MainActivity itself; that is left to the text watcher.
                computeCalculation();
                if (!Utils.getFromUserDefaults(FirstActivity.this, "password").equals(editText.getText().toString()) &&
                        !Utils.getFromUserDefaults(FirstActivity.this, "password").equals(decimalFormat.format(valueOne))) {
                    bottomDiualog("Password does not match try again!");
                }

            }

            // Evaluated again whichever branch ran above. The value left after both calls is shown
            // and reset only when it differs from the stored code.
            computeCalculation();

            if (!Utils.getFromUserDefaults(FirstActivity.this, "password").equals(decimalFormat.format(valueOne))) {
                infoTextView.setText(decimalFormat.format(valueOne));
                valueOne = Double.NaN;
                CURRENT_ACTION = '0';
            }
            vibratecall();
        }


    }


    class DotClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // Adds a point even if one is present; an entry such as "1.2." then fails to parse in
            // computeCalculation and counts as 0.
            editText.setText(editText.getText() + ".");
        }


    }

    class ZeroClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            editText.setText(editText.getText() + "0");
            vibratecall();
        }


    }

    class DoubleZeroClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // Adds two characters at once, so three digits plus "00" exceed four and the watcher
            // discards the entry.
            editText.setText(editText.getText() + "00");
        }


    }

    class OneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            editText.setText(editText.getText() + "1");
            vibratecall();
        }


    }

    class TwoClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            editText.setText(editText.getText() + "2");
            vibratecall();
        }


    }

    class ThreeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            editText.setText(editText.getText() + "3");
            vibratecall();
        }


    }

    class FourClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            editText.setText(editText.getText() + "4");
            vibratecall();
        }


    }

    class FiveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            editText.setText(editText.getText() + "5");
            vibratecall();
        }

    }

    class SixClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            editText.setText(editText.getText() + "6");
            vibratecall();
        }
    }

    class SevenClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            editText.setText(editText.getText() + "7");
            vibratecall();
        }
    }

    class EightClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            editText.setText(editText.getText() + "8");
            vibratecall();
        }
    }

    class NineClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            editText.setText(editText.getText() + "9");
            vibratecall();
        }
    }

    class AddClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            // The pending operation is applied first, so pressing 2 + 3 + shows "5+". Clearing the
            // entry then fires the watcher, which returns early because valueOne is set and the
            // action is not '0'.
            computeCalculation();
            CURRENT_ACTION = ADDITION;
            infoTextView.setText(decimalFormat.format(valueOne) + "+");
            editText.setText(null);

        }
    }

    class MinusClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            computeCalculation();
            CURRENT_ACTION = SUBTRACTION;
            infoTextView.setText(decimalFormat.format(valueOne) + "-");
            editText.setText(null);
        }

    }

    class MultiplyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            computeCalculation();
            CURRENT_ACTION = MULTIPLICATION;
            infoTextView.setText(decimalFormat.format(valueOne) + "*");
            editText.setText(null);

        }
    }

    class DivideClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {

            computeCalculation();
            CURRENT_ACTION = DIVISION;
            infoTextView.setText(decimalFormat.format(valueOne) + "/");
            editText.setText(null);

        }
    }

    /**
     * Works in two modes keyed on valueOne: while it is NaN the entry becomes the first operand,
     * otherwise the entry is the second operand of CURRENT_ACTION.
     */
    private void computeCalculation() {
        if (!Double.isNaN(valueOne)) {
            if (valueTwo == 0) {
                valueTwo = Double.parseDouble("0.0");
            }
            try {
                // The text is cleared only after a successful parse. An empty or malformed entry
                // stays in place and counts as 0.0, which leaves valueOne unchanged for + and -
                // and makes it 0 for *.
                valueTwo = Double.parseDouble(editText.getText().toString());
                editText.setText(null);
            } catch (NumberFormatException e) {
                valueTwo = 0.0;
            }

            // An action of '0' or '\0' matches none of these, so valueOne stays as it was.
            // Division is double arithmetic, so 5 / 0 gives Infinity and 0 / 0 gives NaN instead
            // of throwing.
            if (CURRENT_ACTION == ADDITION)
                this.valueOne = this.valueOne + valueTwo;
            else if (CURRENT_ACTION == SUBTRACTION)
                this.valueOne = this.valueOne - valueTwo;
            else if (CURRENT_ACTION == MULTIPLICATION)
                this.valueOne = this.valueOne * valueTwo;
            else if (CURRENT_ACTION == DIVISION)
                this.valueOne = this.valueOne / valueTwo;
        } else {
            try {
                // The entry is left in place here, and an empty or unparsable first operand
                // becomes 0.
                valueOne = Double.parseDouble(editText.getText().toString());
            } catch (Exception e) {
                valueOne = 0;
            }

        }
    }

    private void setPassword(String password) {
        this.password = password;
    }

    private String getPassword() {
        return password;
    }

    /*
    Shows a message in a bottom dialog
     */
    private void bottomDiualog(String message) {
        // Builds a fresh dialog on every call from the same layout the Equal setup dialog uses;
        // its Okay button only dismisses it.
        final DialogPlus dialog = DialogPlus.newDialog(FirstActivity.this)
                .setContentHolder(new ViewHolder(R.layout.password_set_alert_layout))
                .setExpanded(false)
                .create();
        dialog.show();
        ((Button) dialog.findViewById(R.id.btnOkay)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((TextView) dialog.findViewById(R.id.tvMsg)).setText(message);
    }


    public void vibratecall() {
    }

}
