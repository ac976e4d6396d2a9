// Stand-in for the Facebook SDK (sign-in and social): the feed and requests dialogs, shown as a
// plain dialog with the title and message (or name and description) and Send and Cancel.
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends AlertDialog {
	private static int idCount = 0;
	/** What the project asked the dialog for. */
	public final Bundle parameters;

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	WebDialog(Context context, Bundle parameters, String titleKey, String messageKey,
			final String idKey, final OnCompleteListener listener) {
		super(context);
		this.parameters = parameters;
		setTitle(parameters.getString(titleKey));
		setMessage(parameters.getString(messageKey));
		setButton(BUTTON_POSITIVE, "Send", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Bundle values = new Bundle();
				values.putString(idKey, String.valueOf(++idCount));
				if (listener != null) {
					listener.onComplete(values, null);
				}
			}
		});
		setButton(BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					// The SDK reports a cancel as FacebookOperationCanceledException, a subclass;
					// this stub gives a plain FacebookException, so an instanceof check for a
					// cancel fails here.
					listener.onComplete(null, new FacebookException("User canceled the dialog"));
				}
			}
		});
	}

	private static class BuilderBase<T extends BuilderBase<T>> {
		final Context context;
		final Bundle parameters;
		OnCompleteListener listener;

		BuilderBase(Context context, Bundle parameters) {
			this.context = context;
			this.parameters = parameters;
		}

		@SuppressWarnings("unchecked")
		public T setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return (T) this;
		}
	}

	public static class FeedDialogBuilder extends BuilderBase<FeedDialogBuilder> {
		public FeedDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, parameters);
		}

		public WebDialog build() {
			return new WebDialog(context, parameters, "name", "description", "post_id", listener);
		}
	}

	public static class RequestsDialogBuilder extends BuilderBase<RequestsDialogBuilder> {
		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			super(context, parameters);
		}

		public WebDialog build() {
			return new WebDialog(context, parameters, "title", "message", "request", listener);
		}
	}
}
