package com.sr.flink.sa.visitus.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sr.flink.sa.visitus.R;

/**
 * This class creates a Alert Dialog box.
 */
public class AppDialog extends DialogFragment implements DialogInterface.OnClickListener {
    /**
     * Title source: -1 means no title, 0 means use mTitleId, 1 means use mTitleString.
     */
    private int mTypeTitle = -1;
    /**
     * Content source: -1 means none, and 0 to 6 match the setters below. Every content setter
     * overwrites this value, and several share mContentId, so only the last one called takes
     * effect.
     */
    private int mTypeContent = -1;
    private int mTitleId;
    private String mTitleString;
    private int mContentId;
    private String mText;
    AppDialogListener mListener;
    private BaseAdapter mAdapter;
    private View mView;
    /**
     * Passed as the checked item for single-choice lists, so -1 leaves no item checked.
     */
    private int mSelectedIndex = -1;
    String mTag;
    private CharSequence[] mListArray;

    boolean isPositiveBtn = false;
    /**
     * -1 means no custom label was given, so the platform OK or Cancel text is used.
     */
    int mPositiveBtnTxtId = -1;
    boolean isNegativeBtn = false;
    int mNegativeBtnTxtId = -1;

    /**
     * Interface to perform actions when the dialog is clicked.
     *
     */
    public interface AppDialogListener {
        /**
         * @param dialog The dialog that received the click.
         * @param clickId Which Item is clicked
         * @param tag Tag of DialogFragment.
         */
        void onClick(DialogInterface dialog, int clickId,final String tag);
    }

    /**
     * To set OnClickListener to dialog box.
     *
     * @param listener
     *            OnClickListener to be set
     */
    public void setAppDialogListener(final AppDialogListener listener) {
        mListener = listener;
    }

    /**
     * This method returns objects of class AppDialog
     *
     * @param listener An object of AppDialogListener
     * @return An object of class AppDialog.
     */
    public static AppDialog newInstance(final AppDialogListener listener) {
        AppDialog fragment = new AppDialog();
        fragment.setAppDialogListener(listener);
        return fragment;
    }

    /**
     * Used to set in the title.
     *
     * @param titleId
     *            reference to a string resource
     */
    public void setTitle(final int titleId) {
        mTitleId = titleId;
        mTypeTitle = 0;
    }

    /**
     * Used to set in the title.
     *
     * @param title
     *            The title to be set
     */
    public void setTitle(final String title) {
        mTitleString = title;
        mTypeTitle = 1;
    }

    /**
     * A string array resource containing on click items.
     *
     * @param arrayId
     *            A string array resource containing on click items.
     */
    public void setItems(final int arrayId) {
        mContentId = arrayId;
        mTypeContent = 0;
    }

    /**
     * Sets display message of alert dialog.
     *
     * @param textId
     *            reference to a string resource
     */
    public void setMessage(final int textId) {
        mContentId = textId;
        mTypeContent = 1;
    }

    /**
     * Sets display message of alert dialog.
     *
     * @param text
     *            The text to be set
     */
    public void setMessage(final String text) {
        mText = text;
        mTypeContent = 2;
    }

    /**
     * Used to set adapter to alert dialog.
     *
     * @param adapter
     *            {@link BaseAdapter} The adapter to be set
     */
    public void setAdapter(final BaseAdapter adapter) {
        mAdapter = adapter;
        mTypeContent = 3;
    }

    /**
     * Used to set a custom view to alert dialog.
     *
     * @param view
     *            {@link View} The view to be set
     */
    public void setView(final View view) {
        mView = view;
        mTypeContent = 4;
    }

    /**
     * Used to initialize the checked items.
     *
     * @param arrayId
     *            A string array resource containing on click items.
     * @param selectedIndex
     *            Which item is selected of all options listed.
     */
    public void setSingleChoiceItems(final int arrayId, final int selectedIndex) {
        mContentId = arrayId;
        mSelectedIndex = selectedIndex;
        mTypeContent = 5;
    }

    /**
     * Used to initialize the checked items.
     *
     * @param array
     *            The items to be listed.
     * @param selectedIndex
     *            Which item is selected of all options listed.
     */
    public void setSingleChoiceItems(final CharSequence[] array, final int selectedIndex) {
        mListArray = array;
        mSelectedIndex = selectedIndex;
        mTypeContent = 6;
    }

    /**
     * Sets positive button of the alert dialog.
     *
     * @param isVisible Whether to show the button.
     */
    public void setPositiveButton(final boolean isVisible) {
        isPositiveBtn = isVisible;
    }

    /**
     * Sets positive button of the alert dialog.
     *
     * @param isVisible Whether to show the button.
     * @param buttontxtId String resources to be set in the button
     */
    public void setPositiveButton(final boolean isVisible,final int buttontxtId) {
        isPositiveBtn = isVisible;
        mPositiveBtnTxtId = buttontxtId;
    }


    /**
     * Sets Negative button of the alert dialog.
     *
     * @param isVisible Whether to show the button.
     */
    public void setNegativeButton(final boolean isVisible) {
        isNegativeBtn = isVisible;
    }

    /**
     * Sets Negative button of the alert dialog.
     *
     * @param isVisible Whether to show the button.
     * @param buttontxtId String resources to be set in the button
     */
    public void setNegativeButton(final boolean isVisible,final int buttontxtId) {
        isNegativeBtn = isVisible;
        mNegativeBtnTxtId = buttontxtId;
    }

    /**
     * The title, content, buttons and listener live only in this instance, and the listener and
     * adapter or view cannot be saved, so a dialog recreated after rotation or process death is
     * closed instead of shown empty.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Built only from the state set before the dialog is shown. Setters called after this point do
     * not change a dialog that is already built.
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        switch (mTypeTitle) {
            case 0:
                builder.setTitle(mTitleId);
                break;
            case 1:
                builder.setTitle(mTitleString);
                break;
            default:
                break;
        }
        // Only cases 0, 3, 5 and 6 register this fragment as the item listener. For message or
        // custom-view content, only the buttons reach onClick.
        switch (mTypeContent) {
            case 0:
                builder.setItems(mContentId, this);
                break;
            case 1:
                builder.setMessage(mContentId);
                break;
            case 2:
                builder.setMessage(mText);
                break;
            case 3:
                builder.setAdapter(mAdapter, this);
                break;
            case 4:
                builder.setView(mView);
                break;
            case 5:
                builder.setSingleChoiceItems(mContentId, mSelectedIndex,
                        this);
                break;
            case 6:
                builder.setSingleChoiceItems(mListArray, mSelectedIndex,
                        this);
                break;
            default:
                break;
        }
        if(isPositiveBtn) {
            // The -1 sentinel falls back to android.R.string.ok.
            if (mPositiveBtnTxtId == -1) {
                builder.setPositiveButton(android.R.string.ok, this);
            }
        else {
                builder.setPositiveButton(mPositiveBtnTxtId, this);
        }
      }
        if(isNegativeBtn) {
            if (mNegativeBtnTxtId == -1) {
                builder.setNegativeButton(android.R.string.cancel, this);
            }
            else {
                builder.setNegativeButton(mNegativeBtnTxtId, this);
            }
        }

        AlertDialog dialog = builder.create();
        // The animation is set on the window of the created dialog before it is returned, so it
        // applies when the dialog first appears.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        return dialog;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The dialog from onCreateDialog already exists here. Touching outside it will not dismiss
        // it.
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * "which" is the item index for list content, or a DialogInterface.BUTTON_* constant for
     * buttons. The tag is passed along so one listener can tell dialogs apart. With no listener,
     * clicks are ignored.
     */
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if(mListener != null) {
            mListener.onClick(dialog, which,mTag);
        }
    }


    /**
     * Displays a dialog on the activity
     *
     * @param fragmentManager FragmentManager
     * @param tag Tag
     */
    @Override
    public void show(final FragmentManager fragmentManager, final String tag) {
        FragmentTransaction ft = fragmentManager.beginTransaction();

        ft.add(this, tag);
        // Allowing state loss lets show run after the activity state has been saved without
        // throwing. The transaction may then be dropped if the activity is restored.
        ft.commitAllowingStateLoss();
        // Set after the commit. The commit only schedules the add, so the tag is in place before
        // any click arrives.
        mTag=tag;
    }

}
