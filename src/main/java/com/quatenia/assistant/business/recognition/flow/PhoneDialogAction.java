/*
 * Handles a call whose number arrives as the first result: it looks the number up in contacts,
 * announces it, then uses spoken answer or reject words to pick up or end the call, and during the
 * call uses hang-up words to end it. handleResult advances currentStatus under lock, and pause
 * requests the listening for the step reached. matchResult, set in step 0, decides which prompt is
 * repeated when a reply matches nothing.
 */
package com.quatenia.assistant.business.recognition.flow;

import android.content.Context;
import android.text.TextUtils;

import com.quatenia.assistant.R;
import com.quatenia.assistant.business.recognition.DialogAction;
import com.quatenia.assistant.business.recognition.RecognitionCallback;
import com.quatenia.assistant.phone.CallStateMonitor;
import com.quatenia.assistant.contact.ContactManager;
import com.quatenia.assistant.contact.ResourceInfo;
import com.quatenia.phone.PhoneNumberNormalizer;
import com.quatenia.phone.TextConverter;
import com.quatenia.result.BaseResult;

import java.util.List;

public class PhoneDialogAction extends DialogAction {
	private static final String tag = PhoneDialogAction.class.getSimpleName();
	private static String[] repeatWords = null;
	private static String[] confirmWords = null;
	private static String[] cancelWords = null;
	private static String[] ignoreWords = null;
	/**
	 * matchResult values cover four cases: non-digit text, a number with no contact, a contact
	 * whose title matches an ignore word, and an ordinary contact.
	 */
	private static final int NONE_OR_IGNORE_RESULT = 0;
	private static final int NO_ENTRY_RESULT = 1;
	private static final int IGNORE_RESULT = 2;
	private static final int ENTRY_RESULT = 3;
	private final Object lock = new Object();
	// dialog step; 6 means the dialog is finished
	private int currentStatus = 0;
	private int matchResult = NONE_OR_IGNORE_RESULT;
	private ResourceInfo entry = null;

	public PhoneDialogAction(Context ctx,
			RecognitionCallback callback) {
		super(ctx, callback);
		confirmWords = context.getResources().getStringArray(R.array.incoming_call_anwser_cmds);
		cancelWords = context.getResources().getStringArray(R.array.incoming_call_reject_cmds);
		repeatWords = context.getResources().getStringArray(R.array.outgoing_hangup_cmds);
		String ignores = context.getString(R.string.ignore_words_content);
		if(ignores!=null)
			ignoreWords = ignores.split(";");
	}

	private static boolean matchesAnyWord(String text, String[] words) {
		if (TextUtils.isEmpty(text) || words == null || words.length == 0)
			return false;
		String normalized = TextConverter.convert(PhoneNumberNormalizer
				.normalize(text));
		for (String word : words) {
			String s = TextConverter.convert(word);
			if (s.contains(normalized)) {
				return true;
			}
		}
		return false;

	}

	private void promptConfirmEntry() {
		String text = context.getString(R.string.prompt_confirm_entry,
				entry.getTitle());
		notifyPartial(text);
	}

	private void promptRetry() {
		String text = context.getString(R.string.prompt_retry);
		notifyPartial(text);
	}

	@Override
	public final void stop() {
		super.stop();
		synchronized (lock) {
			currentStatus = 6;
		}
		notifyFinish();
	}

	@Override
	public final void handleResult(BaseResult result) {
		super.handleResult(result);
		android.support.v4.app.b.b(tag, "handleRecognizerResult currentActionStatus : " + currentStatus);
		synchronized (lock) {
			switch (currentStatus) {
			case 0: {
				// The first result must be a TextResult. Its text counts as a number only when it
				// is all digits; otherwise the dialog ends.
				String text = ((TextResult) result).getRawText();
				if (TextUtils.isDigitsOnly(text)) {
					List<ResourceInfo> contacts = ContactManager
							.getContactInfo(context, text);
					// Only the first matching contact is used. With none, an entry is built from
					// the number itself.
					if (contacts != null && contacts.size() > 0)
						entry = contacts.get(0);
					if (entry == null) {
						entry = new ResourceInfo(text, text, "");
						matchResult = NO_ENTRY_RESULT;
					} else {
						// A contact whose title matches an ignore word gets the retry prompt
						// instead of its name.
						if (matchesAnyWord(entry.getTitle(), ignoreWords)) {
							matchResult = IGNORE_RESULT;
						} else {
							matchResult = ENTRY_RESULT;
						}
					}
				} else {
					matchResult = NONE_OR_IGNORE_RESULT;
				}

				switch (matchResult) {
				case NONE_OR_IGNORE_RESULT:
					currentStatus = 6;
					notifyFinish();
					break;
				case NO_ENTRY_RESULT:
				case ENTRY_RESULT:
					currentStatus = 1;
					promptConfirmEntry();
					break;
				case IGNORE_RESULT:
					currentStatus = 1;
					promptRetry();
					break;
				}
				break;
			}
			case 1: {
				android.support.v4.app.b.a(tag, "handleOffhookCall: "
						+ result);
				String input = result.getRawText();
				// An answer word above confidence 20 presses the headset hook, then pause runs
				// while lock is still held. Java monitors are reentrant, so pause goes straight to
				// listening for hang-up words.
				if (result.getConfidence() > 20
						&& matchesAnyWord(input, confirmWords)) {
					CallStateMonitor.getInstance(context);
					CallStateMonitor.sendHeadsetHookKey();
					currentStatus = 3;
					pause();
				}
				else if (result.getConfidence() > 20 && matchesAnyWord(input, cancelWords)) {
					// A reject word ends the call and marks step 6 without calling notifyFinish.
					CallStateMonitor.endCall();
					currentStatus = 6;
				} else {
					// An unrecognized reply repeats the step-0 prompt chosen by matchResult and
					// stays in step 1.
					switch (matchResult) {
					case NONE_OR_IGNORE_RESULT:
						currentStatus = 6;
						notifyFinish();
						break;
					case NO_ENTRY_RESULT:
					case ENTRY_RESULT:
						currentStatus = 1;
						promptConfirmEntry();
						break;
					case IGNORE_RESULT:
						currentStatus = 1;
						promptRetry();
						break;
					}
					
				}
				break;
			}
			// No code in this class sets step 2; if it is reached, pause turns it into 6.
			case 2:
				break;
			// During the call, a hang-up word ends it; otherwise listening restarts.
			case 3: {
				String input = result.getRawText();
				//repeat
				if (result.getConfidence() > 20
						&& matchesAnyWord(input, repeatWords)) {
					CallStateMonitor.endCall();
					currentStatus = 6;
				} else {
					notifyRecognition(2);
				}
				break;
			}
			default: {
				currentStatus = 6;
				notifyFinish();
			}
			}

		}
	}

	@Override
	public final void pause() {
		android.support.v4.app.b.d(tag, "startNextAction :" + currentStatus);
		synchronized (lock) {
			switch (currentStatus) {
			case 1:
				notifyRecognition(1);
				break;
			case 2:
				currentStatus = 6;
				break;
			case 3:
				notifyRecognition(2);
				break;
			case 0:
				break;
			default:
				currentStatus = 6;
				notifyFinish();
			}
		}
	}

	@Override
	public final int getMode() {
		return currentStatus;
	}

}
