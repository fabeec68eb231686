/*
 * Dialog showing a ListView fed by an adapter that the caller supplies. setAdapter binds directly
 * once the list has been found; before that it keeps the adapter, and onDialogViewCreated applies
 * it right after finding the list.
 */
package dialog;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.selrevio.imagetransmission.R;
import com.selrevio.imagetransmission.log.Logcat;

public class ListDialog extends BaseDialogFragment {

    public ListView listView;
    public BaseAdapter adapter;

    public static ListDialog newInstance(Builder builder) {
        return create(builder);
    }

    public static ListDialog create(Builder builder) {
        ListDialog dialog = new ListDialog();
        dialog.setupArguments(builder);
        return dialog;
    }

	@Override
	public void onDialogViewCreated(View contentView) {
        super.onDialogViewCreated(contentView);
        Logcat.d("ListDialogFragment", "onDialogViewCreated......");
        listView = contentView.findViewById(R.id.list);
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
	}

    public void setAdapter(BaseAdapter adapter) {
        if (listView != null) {
            listView.setAdapter(adapter);
        } else {
            // Kept only until onDialogViewCreated applies it; later calls go straight to the list
            // and leave this field unchanged.
            this.adapter = adapter;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }


    public static class Builder extends BaseDialogFragment.Builder {

        @Override
        public ListDialog build() {
            // Set before super.build() so that the base layout check passes.
            setLayoutRes(R.layout.custom_dialog_list);
            super.build();
            Logcat.d("ListDialogFragment", "build......");
            return newInstance(this);
        }
    }
}
