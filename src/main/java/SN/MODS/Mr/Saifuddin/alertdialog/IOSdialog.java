/*
 * Holds fixed settings for a dialog as static methods: title, message and two button texts, a link
 * string, a showAlways flag that returns true and a showTime of 0. None of these keep state, so
 * each returns the same literal on every call. showDialog passes the given Context on to
 * IosDialog.showDialog.
 */
package SN.MODS.Mr.Saifuddin.alertdialog;

import android.app.Activity;
import android.content.Context;

public class IOSdialog extends Activity {

    public static String getTitle_2(){
        return "ادیت شده توسط XZ";
    }
    public static String getMessage(){
        return "\u0628\u0631\u0627\u06cc \u062f\u06cc\u062f\u0646 \u0648\u06cc\u062f\u0626\u0648  \u0647\u0627\u06cc \u062e\u0646\u062f\u0647 \u062f\u0627\u0631 \u0648 \u062a\u0631\u0641\u0646\u062f \u0647\u0627\u06cc \u062c\u0627\u0644\u0628 \u0628\u0647 \u06a9\u0627\u0646\u0627\u0644 \u06cc\u0648\u062a\u06cc\u0648\u0628 \u0645\u0646 \u0628\u067e\u06cc\u0648\u0646\u062f\u06cc\u062f";
    }

    public static String getNegativeBtn(){
        return "نه ممنون";
    }
    public static String getPositiveBtn(){
        return "یوتیوب";
    }
    public static String getLink(){
        return "https://www.youtube.com/@example-channel";
    }


    public  static boolean showAlways() {
        return true;
    }

    public static int showTime() {
        return 0;
    }

    public static void showDialog(Context context) {
        IosDialog.showDialog(context);
    }


}
