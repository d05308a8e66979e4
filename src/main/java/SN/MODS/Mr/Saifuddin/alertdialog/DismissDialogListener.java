/*
 * Keeps one Dialog and, on a click, passes it to dialogenc3.dismissDialog. Each method is an int
 * state machine: a loop switches on state, and each case picks the next state either from
 * decodeState on a key string or from arithmetic on the static fields of the dialogenc classes,
 * until a case returns. The constructor stores the dialog, the static getDialog reads it back from
 * a listener passed as Object, and onClick calls getDialog(this). So the dialog given at
 * construction is the one dismissed. All three methods read and write the same static fields, so
 * the path a call takes depends on their values at that moment.
 */
package SN.MODS.Mr.Saifuddin.alertdialog;

import SN.MODS.Mr.Saifuddin.alertdialog.enc.dialogenc;
import SN.MODS.Mr.Saifuddin.alertdialog.enc.dialogenc1;
import SN.MODS.Mr.Saifuddin.alertdialog.enc.dialogenc2;
import SN.MODS.Mr.Saifuddin.alertdialog.enc.dialogenc3;
import SN.MODS.Mr.Saifuddin.alertdialog.enc.dialogenc4;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
    /**
     * Null until constructor case 1752550 runs, and read only through getDialog, which onClick
     * calls with this.
     */
    private Dialog dialog;

    DismissDialogListener(Dialog dialog) {
        // A state that matches no case label falls to default, which continues with the state
        // unchanged, so every computed state has to land on a listed case for the loop to move on.
        int state = dialogenc4.decodeState("\u06e5\u06e2\u06e3");
        Float parsed = null;
        while (true) {
            int base;
            int offset;
            // Leaving the switch by break lookup sends key to dialogenc4.decodeState, break jump
            // sets state to base + offset, and a plain continue keeps whatever state the case
            // assigned.
            jump: {
                String key;
                lookup: {
                    switch (state) {
                        case 56355:
                            break;
                        case 1748615:
                            if (dialogenc3.opaqueCheck() >= 0) {
                                if (dialogenc.opaqueValue % (dialogenc.opaqueValue ^ 0x36b) <= 0) {
                                    dialogenc2.opaqueValue = 87;
                                    key = "\u06e1\u06e4";
                                    break lookup;
                                }
                                base = dialogenc.opaqueValue ^ dialogenc2.opaqueValue;
                                offset = 1755256;
                                break jump;
                            }
                            break;
                        case 1750811:
                            // The constructor's only exit; 1750811 is also the offset used after
                            // the switch, so a quotient of 0 there gives 0 + 1750811 and ends
                            // construction.
                            return;
                        case 1752550:
                            // The field getDialog later reads; no other case writes it.
                            this.dialog = dialog;
                            key = "\u06e1\u06df\u06e5";
                            break lookup;
                        case 1755371:
                            // Float.valueOf throws NumberFormatException if the decoded text is
                            // not a number; the value is used only by the println in case 1755559.
                            parsed = Float.valueOf(dialogenc.decodeString("orzWIhiQ0LYz6cHOOzTTevJIGpbs7"));
                            if (dialogenc3.opaqueValue % (dialogenc3.opaqueValue + 1628) <= 0) {
                                dialogenc.opaqueValue = 21;
                                state = dialogenc3.decodeState("\u06e3\u06e8\u06e0");
                                continue;
                            }
                            base = dialogenc2.opaqueValue + dialogenc4.opaqueValue;
                            offset = 1755542;
                            break jump;
                        case 1755559:
                            System.out.println(parsed);
                            state = dialogenc3.decodeState("\u06e3\u06e8\u06e0");
                            continue;
                        case 1755621:
                            if (dialogenc.opaqueCheck() >= 0) {
                                dialogenc2.opaqueValue = 50;
                                state = dialogenc2.decodeState("\u06e3\u06e2\u06e8");
                                continue;
                            }
                            state = dialogenc.decodeState("\u06e5\u06e2\u06e3");
                            continue;
                        default:
                            continue;
                    }
                    // Cases that end with a plain break (56355, and 1748615 when its check is
                    // negative) arrive here; the division throws ArithmeticException if
                    // dialogenc.opaqueValue is 0.
                    if (dialogenc2.opaqueCheck() > 0) {
                        base = dialogenc3.opaqueValue / dialogenc.opaqueValue;
                        offset = 1750811;
                        break jump;
                    }
                    key = "\u06e4\u06e7\u06e3";
                }
                state = dialogenc4.decodeState(key);
                continue;
            }
            state = base + offset;
        }
    }

    /**
     * Casts obj to DismissDialogListener, so another type throws ClassCastException and null
     * throws NullPointerException. The field goes into stored in case 1751499, is copied into
     * result in case 1755557 and is returned by case 56537, while case 1750688 resets result to
     * null.
     */
    public static Dialog getDialog(Object obj) {
        int state = dialogenc2.decodeState("\u06e0\u06e0\u06e3");
        Dialog result = null;
        Dialog stored = null;
        while (true) {
            // Reset on every pass, so the decodeState call after the switch always gets this
            // value; the reassignment in case 1753508 feeds only that case's own call, which
            // continues at once.
            String key = "\u06e0\u06e5\u06e1";
            int base;
            int offset;
            jump: {
                String nextKey;
                lookup: {
                    String altKey;
                    String otherKey;
                    switch (state) {
                        case 56321:
                            if (dialogenc.opaqueCheck() >= 0) {
                                dialogenc.opaqueCheck();
                                state = dialogenc4.decodeState("\u06e0\u06e0\u06e3");
                                continue;
                            }
                            base = dialogenc3.opaqueValue | dialogenc1.opaqueValue;
                            offset = 1753709;
                            break jump;
                        case 56507:
                            if (dialogenc3.opaqueValue % (dialogenc2.opaqueValue + 3878) <= 0) {
                                dialogenc2.opaqueCheck();
                                altKey = "\u06e6\u06e5\u06e6";
                                state = dialogenc3.decodeState(altKey);
                                continue;
                            }
                            state = dialogenc3.decodeState("\u06e0\u06e0\u06e3");
                            continue;
                        case 56537:
                            return result;
                        case 1746878:
                            break;
                        case 1747683:
                            if (dialogenc3.opaqueCheck() < 0) {
                                if ((dialogenc.opaqueValue ^ dialogenc1.opaqueValue / -6282) <= 0) {
                                    dialogenc4.opaqueCheck();
                                    otherKey = "\u06df\u06e5\u06e4";
                                    state = dialogenc4.decodeState(otherKey);
                                    continue;
                                }
                                nextKey = "\u06e4\u06df\u06e6";
                                break lookup;
                            }
                            break;
                        case 1747836:
                            if ((dialogenc1.opaqueValue | dialogenc4.opaqueValue * -2097) >= 0) {
                                otherKey = "\u06e6\u06e2\u06e0";
                                state = dialogenc4.decodeState(otherKey);
                                continue;
                            }
                            // For any nonzero dialogenc4.opaqueValue, x % x is 0, giving 0 +
                            // 1750688 = 1750688, the case that clears result; a value of 0 throws
                            // ArithmeticException instead.
                            base = dialogenc4.opaqueValue % dialogenc4.opaqueValue;
                            offset = 1750688;
                            break jump;
                        case 1750688:
                            state = dialogenc1.opaqueValue ^ dialogenc.opaqueValue ^ 0xffff2385;
                            result = null;
                            continue;
                        case 1751499:
                            // Only the reference is read; the listener keeps its field.
                            stored = ((DismissDialogListener) obj).dialog;
                            if (dialogenc4.opaqueValue * (dialogenc1.opaqueValue - 8793) <= 0) {
                                nextKey = "\u06e4\u06df\u06e6";
                                break lookup;
                            }
                            altKey = "\u06e8\u06e6\u06e3";
                            state = dialogenc3.decodeState(altKey);
                            continue;
                        case 1753508:
                        case 1753636:
                            if (dialogenc4.opaqueValue >= 0) {
                                dialogenc.opaqueValue = 5;
                                key = "\u06e6\u06e5\u06e4";
                                state = dialogenc3.decodeState(key);
                                continue;
                            }
                            altKey = "\u06e7\u06e0";
                            state = dialogenc3.decodeState(altKey);
                            continue;
                        case 1755557:
                            state = dialogenc1.opaqueCheck() != 0 ? dialogenc.decodeState("\u06e0\u06e5\u06e1")
                                    : (dialogenc2.opaqueValue ^ dialogenc.opaqueValue) + 56422;
                            result = stored;
                            continue;
                        default:
                            continue;
                    }
                    if (dialogenc3.opaqueValue > 0) {
                        state = dialogenc3.decodeState(key);
                        continue;
                    }
                    nextKey = "\u06e7\u06e6\u06e7";
                }
                state = dialogenc1.decodeState(nextKey);
                continue;
            }
            state = base + offset;
        }
    }

    /**
     * State 1747929 dismisses getDialog(this) and 1749641 returns; any other state spins,
     * rereading the same state.
     */
    @Override
    public void onClick(View view) {
        int state = dialogenc1.decodeState("\u06e0\u06e8\u06e1");
        while (true) {
            if (state != 56544) {
                if (state != 1747929) {
                    if (state != 1749641) {
                        continue;
                    }
                    return;
                }
                dialogenc3.dismissDialog(getDialog(this));
                if (dialogenc4.opaqueValue - dialogenc4.opaqueValue * 1575 <= 0) {
                    // Writes a shared static field that the other methods also branch on.
                    dialogenc2.opaqueValue = 47;
                }
                state = dialogenc3.decodeState("\u06e2\u06e1\u06e8");
                continue;
            }
            if ((dialogenc1.opaqueValue | dialogenc.opaqueValue ^ 0xffffde40) >= 0) {
                state = dialogenc.decodeState("\u06e1\u06e8\u06e1");
                continue;
            }
            // For any nonzero dialogenc1.opaqueValue, x % x is 0, so state becomes 0 + 1747929 =
            // 1747929, the dismiss case; at 0 it throws ArithmeticException.
            state = dialogenc1.opaqueValue % dialogenc1.opaqueValue + 1747929;
        }
    }
}
