/*
 * Builds and shows AppCompat alert dialogs with a custom inflated title, and forwards button,
 * checkbox and cancel events to the small callback interfaces declared at the end of the class.
 * Each builder method creates the dialog through AlertDialog.Builder, shows it, and only then
 * calls changeTypeface, because the message view and buttons are looked up on the live dialog. The
 * caller's cancelable flag is set on the created dialog and replaces the builder's own setting.
 * getProgressAlertDialog differs: it returns the dialog unshown and leaves styling to an
 * OnShowListener.
 */
package com.solrania.util;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.solrania.plus.R;

/**
 * Helpful methods for displaying alert dialogs.
 */
public final class AlertDialogUtils {

  public static final String TAG = "AlertDialogUtils";

  /**
   * Restyles a dialog that is already shown. The message text and the positive, negative and
   * neutral buttons get the sans-serif typeface, and the buttons also get the th_grey colour,
   * resolved through the given context. A null dialog is ignored and each lookup is null-checked,
   * so views that cannot be found are skipped instead of throwing. Callers wanting another button
   * colour must set it after this call, because this overwrites all three.
   */
  public static void changeTypeface(Context context, AlertDialog alert) {
    if (alert == null) {
      return;
    }
    TextView textView = alert.findViewById(android.R.id.message);
    if (textView != null) {
      textView.setTypeface(Typeface.SANS_SERIF);
    }
    Button alertButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
    if (alertButton != null) {
      alertButton.setTextColor(ContextCompat.getColor(context, R.color.th_grey));
      alertButton.setTypeface(Typeface.SANS_SERIF);
    }
    alertButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
    if (alertButton != null) {
      alertButton.setTextColor(ContextCompat.getColor(context, R.color.th_grey));
      alertButton.setTypeface(Typeface.SANS_SERIF);
    }
    alertButton = alert.getButton(DialogInterface.BUTTON_NEUTRAL);
    if (alertButton != null) {
      alertButton.setTextColor(ContextCompat.getColor(context, R.color.th_grey));
      alertButton.setTypeface(Typeface.SANS_SERIF);
    }
  }

  /**
   * Two-button dialog whose positive and negative clicks go to the matching AlertMagnatic methods.
   */
  public static void getAlertDialog(final Context context, String title, String message, String positiveButtonMsg,
                                    String negativeButtonMsg, boolean isCancelable, final AlertMagnatic target) {
    AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
    mBuilder.setCustomTitle(getHeaderTitleView(context, title));
    mBuilder.setMessage(message).setCancelable(false);

    mBuilder.setPositiveButton(positiveButtonMsg, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, final int which) {
        target.PositiveMethod(dialog, which);
      }
    });

    mBuilder.setNegativeButton(negativeButtonMsg, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, final int which) {
        target.NegativeMethod(dialog, which);
      }
    });

    AlertDialog alert = mBuilder.create();
    // Replaces the setCancelable(false) given to the builder, so back press and outside touch
    // follow the caller's flag.
    alert.setCancelable(isCancelable);
    alert.show();

    // Must run after show(), because the buttons and message view are looked up on the displayed
    // dialog; styling earlier would find nothing to change.
    changeTypeface(context, alert);

    // The cancel listener is attached only for cancelable dialogs, and it dismisses a dialog
    // cancelled by back press or outside touch.
    if (isCancelable) {
      alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          alert.dismiss();
        }
      });
    }
  }

  /**
   * One OK button with an empty click handler, so pressing it only closes the dialog through the
   * default button behaviour; this dialog is always cancelable.
   */
  public static void getAlertDialogWithNeutralButtonOnly(Context context, String title, String message) {
    AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
    mBuilder.setCustomTitle(getHeaderTitleView(context, title));
    mBuilder.setMessage(message).setCancelable(true);
    mBuilder.setNeutralButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
      }
    });
    final AlertDialog alert = mBuilder.create();
    alert.show();
    changeTypeface(context, alert);
    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        alert.dismiss();
      }
    });
  }

  /**
   * Gets alert dialog with neutral upon callback.
   */
  public static void getAlertDialogWithNeutralCallback(final Context context, String title, String message,
                                                       boolean isCancelable, final DialogListenter listener) {
    AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
    mBuilder.setCustomTitle(getHeaderTitleView(context, title));
    mBuilder.setMessage(message).setCancelable(true);
    mBuilder.setNeutralButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        listener.NeutralMethod(dialog, which);
      }
    });
    // Replaces the setCancelable(true) above, because create() reads the builder's last value; the
    // cancel listener below is attached whatever this flag is.
    mBuilder.setCancelable(isCancelable);
    final AlertDialog alert = mBuilder.create();
    alert.show();
    changeTypeface(context, alert);
    // Runs after changeTypeface, so the start gravity and card_title colour override the th_grey
    // just applied; swapping the order would let the grey win.
    alert.getButton(DialogInterface.BUTTON_NEUTRAL).setGravity(Gravity.START);
    alert.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(ContextCompat.getColor(context,R.color.card_title));
    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        alert.dismiss();
      }
    });
  }

  /**
   * Same as the neutral-only variant, except the OK label is on the positive button.
   */
  public static void getAlertDialogWithPositiveButtonOnly(Context context, String title, String message) {
    AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
    mBuilder.setCustomTitle(getHeaderTitleView(context, title));
    mBuilder.setMessage(message).setCancelable(true);
    mBuilder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
      }
    });
    final AlertDialog alert = mBuilder.create();
    alert.show();
    changeTypeface(context, alert);
    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialog) {
        alert.dismiss();
      }
    });
  }

  /**
   * Shows an alert with positive and negative buttons, the positive one highlighted.
   *
   * @param context           External context
   * @param title             Title of alert
   * @param message           Content of the alert
   * @param positiveButtonMsg PositiveButton text
   * @param negativeButtonMsg NegativeButton text
   * @param isCancelable      whether dismissable by back/outside touch
   * @param target            The instance with callback methods
   */
  public static void getBackButtonAlertDialog(final Context context, String title, String message, String positiveButtonMsg,
                                              String negativeButtonMsg, boolean isCancelable, final AlertMagnatic target) {
    AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
    mBuilder.setCustomTitle(getHeaderTitleView(context, title));
    mBuilder.setMessage(message).setCancelable(false);

    mBuilder.setPositiveButton(positiveButtonMsg, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, final int which) {
        target.PositiveMethod(dialog, which);
      }
    });

    mBuilder.setNegativeButton(negativeButtonMsg, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, final int which) {
        target.NegativeMethod(dialog, which);
      }
    });

    AlertDialog alert = mBuilder.create();
    alert.setCancelable(isCancelable);
    alert.show();

    changeTypeface(context, alert);
    // Runs after changeTypeface, so the positive button ends up card_title while the negative
    // button keeps th_grey; this colour is the only difference from the two-button getAlertDialog.
    alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context,R.color.card_title));
    if (isCancelable) {
      alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          alert.dismiss();
        }
      });
    }
  }

  /**
   * Inflates custom_title_view with no parent and sets the title text on it; the cast holds only
   * while that layout's root is a TextView. Every dialog builder here passes this view to
   * setCustomTitle.
   */
  public static View getHeaderTitleView(Context context, String title) {
    TextView view;
    LayoutInflater layoutInfalter = (LayoutInflater) (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
    // the title layout's root view is the TextView itself
    view = (TextView) layoutInfalter.inflate(R.layout.custom_title_view, null);
    if (view != null) {
      view.setText(title);
    } else {
      return null;
    }
    return view;
  }

  /**
   * Checkbox-list dialog. Button clicks and each checkbox toggle go to MultiChoiceAlertListener,
   * and a toggle reports the item's index in items together with its new checked state.
   */
  public static void getMultiChoiceDialog(final Context context, String title, String message, String positiveButtonMsg,
                                          String negativeButtonMsg, boolean isCancelable, final MultiChoiceAlertListener target,
                                          String[] items, boolean[] checkedItems) {
    AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
    // A set message would hide the list, so any message goes under the title instead.
    mBuilder.setCustomTitle(getHeaderTitleView(context, message == null ? title : title + "\n" + message));
    mBuilder.setCancelable(false);

    mBuilder.setPositiveButton(positiveButtonMsg, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        target.PositiveMethod(dialogInterface, i);
      }
    });

    mBuilder.setNegativeButton(negativeButtonMsg, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        target.NegativeMethod(dialogInterface, i);
      }
    });

    mBuilder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        target.CheckBoxSelected(dialog, which, isChecked);
      }
    });

    AlertDialog alert = mBuilder.create();
    alert.setCancelable(isCancelable);
    alert.show();

    changeTypeface(context, alert);

    if (isCancelable) {
      alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          alert.dismiss();
        }
      });
    }
  }

  /**
   * Returns a built but unshown dialog whose body is the checkbox layout. The title comes from the
   * positiveButtonMsg argument, and the only button is a positive one labelled with
   * negativeButtonMsg that calls SingleCallback.PositiveMethod. The caller must call show().
   * changeTypeface runs from the OnShowListener because the buttons exist only once the dialog is
   * shown.
   */
  public static AlertDialog getProgressAlertDialog(Context context, String positiveButtonMsg,
                                                   String negativeButtonMsg, final SingleCallback target) {
    View checkboxVw = View.inflate(context, R.layout.checkbox, null);
    AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
    mBuilder.setCustomTitle(getHeaderTitleView(context, positiveButtonMsg));
    mBuilder.setView(checkboxVw).setCancelable(false);

    mBuilder.setPositiveButton(negativeButtonMsg, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int i) {
        target.PositiveMethod(dialogInterface, i);
      }
    });

    AlertDialog alert = mBuilder.create();
    alert.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        changeTypeface(context, alert);
      }
    });
    return alert;
  }

  /**
   * Single-button overload with only a positive button, reported through SingleCallback; cancel
   * handling matches the two-button form.
   */
  public static void getAlertDialog(Context context, String title, String message,
                                    String positiveButtonMsg,
                                    boolean isCancelable,
                                    final SingleCallback target) {

    AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
    mBuilder.setCustomTitle(getHeaderTitleView(context, title));
    mBuilder.setMessage(message).setCancelable(false);

    mBuilder.setPositiveButton(positiveButtonMsg, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, final int which) {
        target.PositiveMethod(dialog, which);
      }
    });

    AlertDialog alert = mBuilder.create();
    alert.setCancelable(isCancelable);
    alert.show();

    changeTypeface(context, alert);

    if (isCancelable) {
      alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          alert.dismiss();
        }
      });
    }
  }

  /**
   * Like the two-button getAlertDialog, with an optional third, neutral button.
   */
  public static void getAlertDialog(Context context, String title, String message, String positiveButtonMsg,
                                    String negativeButtonMsg, String neutralButtonMsg, boolean isCancelable, final AlertMagnatic target) {
    AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
    mBuilder.setCustomTitle(getHeaderTitleView(context, title));
    mBuilder.setMessage(message).setCancelable(false);

    mBuilder.setPositiveButton(positiveButtonMsg, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, final int which) {
        target.PositiveMethod(dialog, which);
      }
    });

    mBuilder.setNegativeButton(negativeButtonMsg, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, final int which) {
        target.NegativeMethod(dialog, which);
      }
    });

    // This check decides whether a neutral button exists at all. A plain AlertMagnatic gets two
    // buttons and neutralButtonMsg is ignored, while a DialogListenter also has its NeutralMethod
    // called on neutral clicks.
    if (target instanceof DialogListenter) {
      mBuilder.setNeutralButton(neutralButtonMsg, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, final int which) {
          ((DialogListenter) target).NeutralMethod(dialog, which);
        }
      });
    }

    AlertDialog alert = mBuilder.create();
    alert.setCancelable(isCancelable);
    alert.show();

    changeTypeface(context, alert);

    if (isCancelable) {
      alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          alert.dismiss();
        }
      });
    }
  }

  /**
   * Adds a neutral-click callback to AlertMagnatic, so one implementation serves the three-button
   * getAlertDialog and getAlertDialogWithNeutralCallback, which calls only NeutralMethod.
   */
  public interface DialogListenter extends AlertMagnatic {
    void NeutralMethod(DialogInterface dialog, int which);
  }

  /**
   * Receives positive and negative clicks with the dialog and the button constant that the click
   * listener was given.
   */
  public interface AlertMagnatic {
    void PositiveMethod(DialogInterface dialog, int which);

    void NegativeMethod(DialogInterface dialog, int which);
  }

  public interface CheckboxAlertMagnatic {
  }

  /**
   * Callback for getMultiChoiceDialog: CheckBoxSelected gets the index of the toggled item and its
   * new state, while the button methods get the button constant.
   */
  public interface MultiChoiceAlertListener {
    void PositiveMethod(DialogInterface dialog, int which);

    void NegativeMethod(DialogInterface dialog, int which);

    void CheckBoxSelected(DialogInterface dialog, int which, boolean selected);
  }

  /**
   * Callback for dialogs that report only a positive click, used by getProgressAlertDialog and the
   * single-button getAlertDialog.
   */
  public interface SingleCallback {
    void PositiveMethod(DialogInterface dialog, int which);
  }
}
