/*
 * Keeps a Context and, on a click, builds an Intent and starts it through that Context. onClick
 * makes the Intent with an action string from dialogenc3.decodeShorts applied to the table
 * returned by decodeShorts. It then sets the Intent's data to the Uri parsed from
 * dialogenc3.getDialogLink() and passes it, with getContext(this), to
 * dialogenc1.startContextActivity. Each method is an int state machine in which each case sets the
 * next state from decodeState or from arithmetic on static fields shared with the dialogenc
 * classes. The loop ends only in a returning case. The constructor stores the context, and
 * getContext reads it back from a listener passed as Object.
 */
package SN.MODS.Mr.Saifuddin.alertdialog;

import SN.MODS.Mr.Saifuddin.alertdialog.enc.dialogenc;
import SN.MODS.Mr.Saifuddin.alertdialog.enc.dialogenc1;
import SN.MODS.Mr.Saifuddin.alertdialog.enc.dialogenc2;
import SN.MODS.Mr.Saifuddin.alertdialog.enc.dialogenc3;
import SN.MODS.Mr.Saifuddin.alertdialog.enc.dialogenc4;

import android.content.Context;
import android.content.Intent;
import android.view.View;

class OpenLinkListener implements View.OnClickListener {

    /**
     * Returned as the same array by decodeShorts; onClick hands it to dialogenc3.decodeShorts with
     * 0, dialogenc2.opaqueValue ^ 0x5a and 2887 to get the Intent's action.
     */
    private static final short[] encodedShorts = {2854, 2857, 2851, 2869, 2856, 2862, 2851, 2921, 2862, 2857, 2867,
            2850, 2857, 2867, 2921, 2854, 2852, 2867, 2862, 2856, 2857, 2921, 2833, 2830, 2818, 2832};

    /**
     * Set only in constructor case 1747899 and read only through getContext.
     */
    private Context context;

    OpenLinkListener(Context context) {
        // Cases that break combine left ^ right into the next state; for example, case 1747866
        // with a quotient of 0 gives 0 ^ 56325 = 56325, the returning case.
        int state = dialogenc3.decodeState("\u06e0\u06e7\u06e2");
        Integer parsed = null;
        while (true) {
            String key;
            int left;
            int right;
            switch (state) {
                case 56325:
                    return;
                case 1747772:
                    // Integer.decode takes decimal, 0x/# hex or leading-0 octal with an optional
                    // sign and throws NumberFormatException otherwise; the value is used only by
                    // the println in case 1749855.
                    parsed = Integer.decode(dialogenc3.decodeString("4QDSV2KcR4Y88"));
                    left = dialogenc4.opaqueValue | dialogenc2.opaqueValue;
                    right = -1749874;
                    break;
                case 1747866:
                    // Throws ArithmeticException when dialogenc1.opaqueValue is 0.
                    left = dialogenc3.opaqueValue / dialogenc1.opaqueValue;
                    right = 56325;
                    break;
                case 1747899:
                    this.context = context;
                    if (dialogenc.opaqueValue + (dialogenc1.opaqueValue + 7083) <= 0) {
                        dialogenc3.opaqueCheck();
                        key = "\u06e7\u06e5\u06e5";
                        state = dialogenc.decodeState(key);
                        continue;
                    }
                    key = "\u06e6\u06e7\u06e5";
                    state = dialogenc.decodeState(key);
                    continue;
                case 1749855:
                    System.out.println(parsed);
                    left = dialogenc3.opaqueValue * dialogenc3.opaqueValue;
                    right = 56321;
                    break;
                case 1753668:
                    if (dialogenc3.opaqueCheck() >= 0) {
                        if (dialogenc3.opaqueCheck() >= 0) {
                            dialogenc4.opaqueValue = 48;
                        }
                        key = "\u06e0\u06e3\u06df";
                        state = dialogenc.decodeState(key);
                        continue;
                    }
                    left = dialogenc3.opaqueValue / dialogenc1.opaqueValue;
                    right = 56325;
                    break;
                case 1754567:
                    // Throws ArithmeticException if dialogenc2.opaqueValue is 0; a remainder of 0
                    // gives 1747946.
                    state = dialogenc4.opaqueValue % dialogenc2.opaqueValue + 1747946;
                    continue;
                default:
                    continue;
            }
            state = left ^ right;
        }
    }

    /**
     * Casts obj to OpenLinkListener, so another type throws ClassCastException and null throws
     * NullPointerException. The context goes into stored in case 1753631 and is copied into result
     * in case 1751779, on both of its branches. Case 1746908 returns result, and case 1748893
     * resets it to null.
     */
    public static Context getContext(Object obj) {
        int state = dialogenc2.decodeState("\u06e8\u06e2\u06e4");
        Context result = null;
        Context stored = null;
        while (true) {
            // Reset each pass, so when case 1753631's check is at most 0, decodeState receives
            // this default rather than the other key.
            String key = "\u06e1\u06e8\u06e4";
            int base;
            int offset;
            jump: {
                lookup: {
                    String altKey;
                    String otherKey;
                    switch (state) {
                        case 1746908:
                            return result;
                        case 1746943:
                            if (dialogenc2.opaqueValue / (dialogenc1.opaqueValue * -281) != 0) {
                                dialogenc.opaqueValue = 3;
                                otherKey = "\u06e7\u06e4\u06e2";
                                state = dialogenc3.decodeState(otherKey);
                                continue;
                            }
                            base = dialogenc2.opaqueValue + dialogenc3.opaqueValue;
                            offset = 1751613;
                            break jump;
                        case 1748640:
                            break;
                        case 1748893:
                            if (dialogenc3.opaqueValue * (dialogenc1.opaqueValue ^ 0x176a) >= 0) {
                                dialogenc4.opaqueValue = 93;
                                state = dialogenc4.decodeState("\u06e4\u06e8\u06e7");
                            } else {
                                state = dialogenc2.opaqueValue % dialogenc1.opaqueValue + 1746879;
                            }
                            result = null;
                            continue;
                        case 1751563:
                            if (dialogenc2.opaqueValue + (dialogenc4.opaqueValue ^ 0xffffe986) <= 0) {
                                dialogenc1.opaqueCheck();
                                otherKey = "\u06e0\u06e3";
                                state = dialogenc3.decodeState(otherKey);
                                continue;
                            }
                            state = dialogenc4.opaqueValue % dialogenc2.opaqueValue ^ 0xffe536fb;
                            continue;
                        case 1751679:
                        case 1754533:
                            if (dialogenc1.opaqueValue >= 0) {
                                dialogenc3.opaqueValue = 90;
                                altKey = "\u06e6\u06e2";
                                state = dialogenc.decodeState(altKey);
                                continue;
                            }
                            base = dialogenc.opaqueValue % dialogenc4.opaqueValue;
                            offset = 1746904;
                            break jump;
                        case 1751743:
                            if (dialogenc.opaqueCheck() >= 0) {
                                dialogenc4.opaqueValue = 31;
                                state = dialogenc1.decodeState("\u06e4\u06e7\u06e2");
                                continue;
                            }
                            // Skips the check after the switch and decodes key, which still holds
                            // this pass's default.
                            break lookup;
                        case 1751779:
                            if (dialogenc3.opaqueValue <= 0) {
                                dialogenc2.opaqueValue = 4;
                                state = dialogenc.decodeState("\u06e8\u06e2\u06e4");
                                result = stored;
                                continue;
                            }
                            otherKey = "\u06df\u06e6\u06e3";
                            result = stored;
                            state = dialogenc3.decodeState(otherKey);
                            continue;
                        case 1753631:
                            stored = ((OpenLinkListener) obj).context;
                            if ((dialogenc2.opaqueValue ^ dialogenc.opaqueValue / 1297) <= 0) {
                                dialogenc2.opaqueCheck();
                            } else {
                                key = "\u06e4\u06e8\u06e7";
                            }
                            state = dialogenc4.decodeState(key);
                            continue;
                        case 1755434:
                            if (dialogenc3.opaqueCheck() < 0) {
                                if ((dialogenc3.opaqueValue ^ dialogenc2.opaqueValue + 6714) <= 0) {
                                    dialogenc4.opaqueCheck();
                                }
                                altKey = "\u06e6\u06e6\u06df";
                                state = dialogenc.decodeState(altKey);
                                continue;
                            }
                            break;
                        default:
                            continue;
                    }
                    // Reached by cases 1748640 and by 1755434 when its check is not negative. The
                    // fallback writes 3 into dialogenc4.opaqueValue, which other methods read.
                    if (dialogenc4.opaqueCheck() > 0) {
                        state = dialogenc4.decodeState("\u06e4\u06e7\u06e2");
                        continue;
                    }
                    dialogenc4.opaqueValue = 3;
                    key = "\u06e4\u06e5\u06df";
                }
                state = dialogenc.decodeState(key);
                continue;
            }
            state = base + offset;
        }
    }

    /**
     * Returns encodedShorts itself, not a copy, so a caller that writes into the result changes
     * the table for every later call. Case 1749698 points shorts at the table, but the returned
     * local current picks it up only when case 1748740 restarts the outer loop.
     */
    public static short[] decodeShorts() {
        int state = dialogenc3.decodeState("\u06e7\u06e0\u06e4");
        short[] shorts = null;
        outer:
        while (true) {
            // Refreshed only on continue outer, so assigning shorts inside the inner loop does not
            // change what case 1748797 returns until that restart.
            short[] current = shorts;
            while (true) {
                String key;
                int left;
                int right;
                int base;
                int offset;
                switch (state) {
                    case 1746723:
                        left = dialogenc4.opaqueValue * dialogenc.opaqueValue;
                        right = -1755196;
                        break;
                    case 1748740:
                        // A quotient of 1 gives 1 + 1748796 = 1748797, the case that returns
                        // current; a divisor of 0 throws ArithmeticException.
                        state = dialogenc1.opaqueValue / dialogenc4.opaqueValue + 1748796;
                        continue outer;
                    case 1748797:
                        return current;
                    case 1749698:
                        shorts = encodedShorts;
                        base = dialogenc4.opaqueValue % dialogenc3.opaqueValue;
                        offset = 1748741;
                        // A remainder of -1 gives 1748740, the case that copies shorts into
                        // current.
                        state = base + offset;
                        continue;
                    case 1749794:
                        base = dialogenc2.opaqueValue % dialogenc.opaqueValue;
                        offset = 1752534;
                        state = base + offset;
                        continue;
                    case 1754411:
                        if (dialogenc.opaqueCheck() <= 0) {
                            if (dialogenc.opaqueCheck() >= 0) {
                                dialogenc3.opaqueValue = 5;
                                key = "\u06e1\u06e3\u06e6";
                                state = dialogenc4.decodeState(key);
                                continue;
                            }
                            key = "\u06e2\u06e3\u06e3";
                            state = dialogenc4.decodeState(key);
                            continue;
                        }
                        // falls through
                    case 1751686:
                        if (dialogenc4.opaqueValue * (dialogenc1.opaqueValue * 7286) > 0) {
                            // For nonzero dialogenc.opaqueValue, x % x is 0, so state becomes
                            // 1746723, the case that XORs a product with -1755196.
                            base = dialogenc.opaqueValue % dialogenc.opaqueValue;
                            offset = 1746723;
                            state = base + offset;
                            continue;
                        }
                        key = "\u06e4\u06e5\u06e4";
                        state = dialogenc4.decodeState(key);
                        continue;
                    case 1752547:
                    case 1755500:
                        if (dialogenc1.opaqueValue / (dialogenc1.opaqueValue ^ 0xfffff0d0) != 0) {
                            dialogenc2.opaqueValue = 40;
                            state = dialogenc.decodeState("\u06e3\u06e2\u06e4");
                            continue;
                        }
                        left = dialogenc3.opaqueValue / dialogenc4.opaqueValue;
                        // A quotient of 0 gives 0 ^ 1748797 = 1748797, returning current as it
                        // stands.
                        right = 1748797;
                        break;
                    case 1753447:
                        if (dialogenc3.opaqueCheck() >= 0) {
                            dialogenc2.opaqueValue = 60;
                        }
                        state = dialogenc3.decodeState("\u06e2\u06e6\u06e6");
                        // Clears the value to be returned; only a later pass through case 1748740
                        // restores the table.
                        current = null;
                        continue;
                    case 1754381:
                        {
                            String nextKey;
                            if (dialogenc2.opaqueCheck() <= 0) {
                                dialogenc1.opaqueValue = 95;
                                nextKey = "\u06df\u06e6\u06e6";
                            } else {
                                nextKey = "\u06e7\u06e0\u06e4";
                            }
                            state = dialogenc2.decodeState(nextKey);
                            continue;
                        }
                    default:
                        continue;
                }
                state = left ^ right;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // intent and link start null on every click and are filled by cases 1746816 and 1749602.
        int state = dialogenc1.decodeState("\u06e2\u06e0\u06e0");
        Intent intent = null;
        String link = null;
        while (true) {
            String key;
            switch (state) {
                case 1746816:
                    // The Intent(String) constructor uses the decoded string as the action; the
                    // third argument depends on dialogenc2.opaqueValue at click time.
                    intent = new Intent(dialogenc3.decodeShorts(decodeShorts(), 0, dialogenc2.opaqueValue ^ 0x5a, 2887));
                    if (dialogenc3.opaqueValue + dialogenc.opaqueValue / -695 <= 0) {
                        dialogenc3.opaqueValue = 17;
                        state = dialogenc2.decodeState("\u06df\u06e3\u06e4");
                        continue;
                    }
                    key = "\u06e5\u06e1\u06e3";
                    break;
                case 1749602:
                    link = dialogenc3.getDialogLink();
                    state = dialogenc2.decodeState("\u06df\u06e3\u06e4");
                    continue;
                case 1751497:
                    key = dialogenc.opaqueValue <= 0 ? "\u06e4\u06e4\u06e1" : "\u06e2\u06e0\u06e0";
                    break;
                case 1752519:
                    {
                        // Uses the values from cases 1746816 and 1749602; if either case has not
                        // yet run on this click, its local is still null here.
                        dialogenc3.setIntentData(intent, dialogenc3.parseUri(link));
                        if (dialogenc3.opaqueValue * (dialogenc4.opaqueValue / -1151) != 0) {
                            dialogenc.opaqueValue = 39;
                            state = dialogenc1.decodeState("\u06e4\u06df\u06e4");
                            continue;
                        }
                        state = dialogenc2.opaqueValue ^ dialogenc4.opaqueValue ^ 0xffe536d8;
                        continue;
                    }
                case 1752676:
                    return;
                case 1755465:
                    // getContext(this) gives the Context stored by the constructor; the Intent is
                    // started with the action and data set in earlier cases.
                    dialogenc1.startContextActivity(getContext(this), intent);
                    key = "\u06e5\u06e6\u06e5";
                    break;
                default:
                    continue;
            }
            // Cases that break pass their key to dialogenc4.decodeState; cases that continue have
            // already set state.
            state = dialogenc4.decodeState(key);
        }
    }

}
