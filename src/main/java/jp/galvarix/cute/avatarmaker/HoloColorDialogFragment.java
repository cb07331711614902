/*
 * Shows a colour-wheel dialog and reports the chosen colour by broadcast, not by a callback, so
 * any receiver of the action gets the tab and grid cell along with the colour. The tab and cell
 * come in through the constructor and are read only when OK is pressed.
 */
package jp.galvarix.cute.avatarmaker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.larswerkman.holocolorpicker.ColorPicker;

/**
 * The custom colour dialog of a colour tab: a colour wheel that starts from initialColor. OK
 * broadcasts the picked colour with the tab and the grid cell; Cancel only closes.
 */
public class HoloColorDialogFragment extends DialogFragment {
    private final int mInitialColor;
    private final int mTabPosition;
    private final int mGridPosition;

    public HoloColorDialogFragment(int initialColor, int tabPosition, int gridPosition)
    {
        mInitialColor = initialColor;
        mTabPosition = tabPosition;
        mGridPosition = gridPosition;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        final ColorPicker picker = new ColorPicker(getActivity());
        picker.setColor(mInitialColor);
        // The old-centre colour shows the starting colour beside the new one, so the two can be
        // compared.
        picker.setOldCenterColor(mInitialColor);
        return new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Receivers tell the dialogs apart only by the tab and grid extras;
                        // EditorTest's broadcast of colour value 0 clears the tab's tint.
                        Intent intent = new Intent("HOLO_PICKER_ACTION_NAME");
                        intent.putExtra("HOLO_PICKER_EXTRA_OP", "OK");
                        intent.putExtra("HOLO_PICKER_EXTRA_TAB_POSITION", mTabPosition);
                        intent.putExtra("HOLO_PICKER_EXTRA_GRID_POSITION", mGridPosition);
                        intent.putExtra("HOLO_PICKER_EXTRA_COLOR_VALUE", picker.getColor());
                        getActivity().sendBroadcast(intent);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }
}
