/*
 * Binds the report dialog layout to ReasonBaseBinding. The static map ties eight view ids to slots
 * 1–8, mapBindings fills an array with the root at slot 0, and the private constructor hands the
 * group, the input and the buttons to the base. No variables or observed fields exist, so the
 * dirty flag only records whether a pass is pending: invalidateAll sets it to 1 and schedules a
 * pass, and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.lordenor.die.R;

/**
 * Stores nothing for the reasons itself; every reason view lives in ReasonBaseBinding's fields.
 */
public class DialogReportBinding extends ReasonBaseBinding {

    /**
     * Null because the layout includes no other layouts.
     */
    private static final ViewDataBinding.IncludedLayouts includes = null;
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // reasons is the RadioGroup, reason_direct_input the EditText, and the rest are
        // RadioButtons.
        viewIdMap.put(R.id.reasons, 1);
        viewIdMap.put(R.id.reason_ad, 2);
        viewIdMap.put(R.id.reason_sexual, 3);
        viewIdMap.put(R.id.reason_bot, 4);
        viewIdMap.put(R.id.reason_no_reason, 5);
        viewIdMap.put(R.id.reason_fake_gender, 6);
        viewIdMap.put(R.id.reason_etc, 7);
        viewIdMap.put(R.id.reason_direct_input, 8);
    }

    /**
     * Kept only by this class; cast from slot 0, so the dialog's root must be a LinearLayout or
     * construction throws ClassCastException.
     */
    private final LinearLayout rootLayout;
    // runtime
    private long dirtyFlags = -1;

    public DialogReportBinding(DataBindingComponent bindingComponent, View root) {
        // Nine slots: index 0 for the root plus eight mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includes, viewIdMap));
    }

    @Override
    protected void executeBindings() {
        // The flag is changed under the binding's lock, as in hasPendingBindings and
        // invalidateAll.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    private DialogReportBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Mapping: reasonAd=2, reasonBot=4, reasonInput=8, reasonEtc=7, reasonFakeGender=6,
        // reasonNoReason=5, reasonSexual=3, reasonGroup=1. The RadioButton slots would accept each
        // other silently if swapped.
        super(bindingComponent, root, 0, (RadioButton) bindings[2], (RadioButton) bindings[4], (EditText) bindings[8], (RadioButton) bindings[7], (RadioButton) bindings[6], (RadioButton) bindings[5], (RadioButton) bindings[3], (RadioGroup) bindings[1]);
        // Slot 0 is the root view that mapBindings was given.
        this.rootLayout = (LinearLayout) bindings[0];
        // The root tag is cleared and then replaced with this binding, so the root view leads back
        // to it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any variable id is accepted and the value is ignored, because the layout declares none.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
