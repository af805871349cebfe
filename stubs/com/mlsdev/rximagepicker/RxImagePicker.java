// Stand-in for com.mlsdev.rximagepicker.RxImagePicker (RxImagePicker library, not served here).
// Opens no camera or gallery: requestImage returns an Observable that emits nothing until a result
// is given with RxImagePicker.with(context).onImagePicked(uri) (a test or run stands in for the
// picker that way); that uri is emitted to the pending request, which then completes.
package com.mlsdev.rximagepicker;

import android.content.Context;
import android.net.Uri;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxImagePicker {
    private static RxImagePicker instance;

    private PublishSubject<Uri> pending;
    private Sources lastSource;

    private RxImagePicker() {
    }

    public static synchronized RxImagePicker with(Context context) {
        if (instance == null) {
            instance = new RxImagePicker();
        }
        return instance;
    }

    public synchronized Observable<Uri> requestImage(Sources source) {
        lastSource = source;
        pending = PublishSubject.create();
        return pending;
    }

    /** The source of the latest request, or null if none. */
    public synchronized Sources getLastSource() {
        return lastSource;
    }

    public void onImagePicked(Uri uri) {
        PublishSubject<Uri> subject;
        synchronized (this) {
            subject = pending;
            pending = null;
        }
        if (subject != null) {
            subject.onNext(uri);
            subject.onComplete();
        }
    }
}
