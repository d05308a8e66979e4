package circle.game.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import circle.game.bead16aq.R;

/**
 * Pop-up announcing whose turn it is; title and content stay null until onCreate runs, so the
 * setters must not be called before the dialog is shown.
 */
public class YourTurnDialog extends BaseDialog {
   public TextView title;             //Izabrat cu findViewById din layout-ul pt dlg
   public TextView content;           //Izabrat cu findViewById din layout-ul pt dlg
   private Context context;

   public YourTurnDialog(final Context context) {
      super(context);
      this.context = context;
   }

   @Override
   public void styleDialog() {
      WindowManager.LayoutParams wlp = getWindow().getAttributes();
      // the go away animation
      getWindow().getAttributes().windowAnimations = R.style.YourTurnDialogAnimation;
      // Applies the exit animation before the dim change; both edits go through separate
      // setAttributes calls, so the second read picks up the first.
      getWindow().setAttributes(wlp);
      // removing the screen dim effect
      wlp = getWindow().getAttributes();
      // Zero keeps the board behind the pop-up fully visible.
      wlp.dimAmount = 0; //Dim strength from 0 to 1
      getWindow().setAttributes(wlp);
   }

   public void setTitleText(String titleText) {
      title.setText(titleText);
   }

   /**
    * Metoda care seteaza textul din pop-up-ul care spune cine e la rand
    */
   public void setContentText(String contentText) {
      content.setText(contentText);
   }

   @Override
   protected void onCreate(Bundle bundle) {
      // Must precede setContentView, or the window feature request fails.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      setContentView(R.layout.your_turn);
      styleDialog();
      this.title = (TextView) findViewById(R.id.title);
      this.content = (TextView) findViewById(R.id.content);
   }
}
