/*
 * Runs a voice dialog that picks someone to call from recognition results, confirms the pick,
 * places the call and then listens for a hang-up command. handleResult takes each result according
 * to currentStatus, moves to the next step and speaks a prompt through notifyPartial. pause then
 * starts the listening that step needs or, from step 3, schedules the call. The code uses these
 * steps: 0 for the first result, 1 for asking for a name, 2 for confirming a low-confidence match,
 * 3 for ready to call, 4 for a placed call, 5 for hung up and 6 for finished. Every change to
 * currentStatus happens while lock is held.
 */
package com.quatenia.assistant.business.recognition.flow;

import android.content.Context;
import android.os.Handler;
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
import com.quatenia.result.SentenceListResult;
import com.quatenia.result.WordListResult;

import java.util.List;

public class ConfirmDialogAction extends DialogAction {
	private static final String tag = ConfirmDialogAction.class.getSimpleName();
	/**
	 * The word lists are static but each constructor call reloads them, so every instance shares
	 * the lists loaded by the latest one.
	 */
	private static String[] repeatWords = null;
	private static String[] confirmWords = null;
	private static String[] cancelWords = null;
	private static String[] ignoreWords = null;
	private final Object lock = new Object();
	// dialog step; 6 means the dialog is finished
	private int currentStatus = 0;
	/**
	 * The entry to call. Its getArtist value is the number DelayedStartAction dials and the value
	 * checked for emptiness before calling. The field is package-private so DelayedStartAction can
	 * read it.
	 */
	ResourceInfo selectedEntry = null;
	/**
	 * Counts rounds without usable input. Reaching 2 ends the dialog, and a matched keyword or an
	 * accepted entry resets it to 0.
	 */
	private int noInputCounter = 0;

	public ConfirmDialogAction(Context ctx, RecognitionCallback callback) {
		super(ctx, callback);
		repeatWords = context.getResources().getStringArray(R.array.outgoing_hangup_cmds);
		confirmWords = context.getResources()
				.getStringArray(R.array.confirm_accept_cmds);
		cancelWords = context.getResources().getStringArray(R.array.confirm_reject_cmds);
		// Ignore phrases come as one semicolon-separated string. If it is null, ignoreWords keeps
		// whatever value it already had.
		String ignores = context.getString(R.string.ignore_words_content2);
		if (ignores != null)
			ignoreWords = ignores.split(";");
	}

	private void postStartNext(final boolean bApp) {
		// new Handler() binds to the calling thread's Looper, so pause must run on a thread that
		// has one. The call starts 50 ms later on that thread, outside the current pause call and
		// its lock.
		Handler handler = new Handler();
		handler.postDelayed(new DelayedStartAction(this, bApp), 50);
	}

	/**
	 * Normalizes and converts the input, then returns true when any converted keyword contains it
	 * as a substring. The spoken text must be part of a keyword, not the other way round. Empty
	 * input or an empty list gives false.
	 */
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

	/**
	 * Runs the same substring test, but only normalizes the input and applies no TextConverter on
	 * either side. It is used for ignore phrases.
	 */
	private static boolean matchesAnyPhrase(String text, String[] words) {
		if (TextUtils.isEmpty(text) || words == null || words.length == 0)
			return false;
		String normalized = PhoneNumberNormalizer.normalize(text);
		for (String word : words) {
			if (word.contains(normalized)) {
				return true;
			}
		}
		return false;
	}

	private void promptConfirmEntry() {
		String text = context.getString(R.string.prompt_calling,
				selectedEntry.getTitle());
		notifyPartial(text);
	}

	private void promptRetry() {
		String text = context.getString(R.string.prompt_no_sim);
		notifyPartial(text);
	}

	private void promptNoEntry() {
		String text = context.getString(R.string.speech_prompt_name_not_found,
				selectedEntry.getTitle());
		notifyPartial(text);
	}

	private void promptNoInput() {
		String text = context.getString(R.string.speech_input_name);
		notifyPartial(text);
	}

	private void promptUnavailable() {
		String text = context.getString(R.string.prompt_unavailable);
		notifyPartial(text);
	}

	private void promptConfirmRepeat() {
		String text = context.getString(R.string.speech_confirm_name_repeat,
				selectedEntry.getTitle());
		notifyPartial(text);
	}

	/*
	 * If we get an empty result again and again, we abandon this call.
	 */
	private void handleNoInput() {
		android.support.v4.app.b.a(tag, "processNoInput()");
		boolean bCanContinue = true;

		// Example: the first miss makes the counter 1 and repeats the current step's prompt. The
		// second makes it 2, sets step 6 and announces cancellation.
		noInputCounter++;
		android.support.v4.app.b.d(tag, "processNoInput:mNoInputCounter = "
				+ noInputCounter);

		android.support.v4.app.b.a(tag, "canContinue()");
		if (noInputCounter >= 2) {
			// noInput reached max value, we have tried twice,
			// no use anymore, finish return.
			android.support.v4.app.b.d(tag, "no_input reached!");
			bCanContinue = false;
		} else {
			android.support.v4.app.b.a(tag, "canContinue() return true");
		}

		if (!bCanContinue) {
			currentStatus = 6;
			notifyPartial(context.getString(R.string.input_has_canceled));
		} else {
			// Steps other than 1 and 2 get no prompt here.
			if (currentStatus == 1) {
				promptNoInput();
			}
			else if (currentStatus == 2) {
				promptConfirmRepeat();
			}
		}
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
				if (result instanceof SentenceListResult) {
					SentenceListResult listResult = (SentenceListResult) result;
					String input = listResult.getRawText();
					List<String> words = listResult.getItems();
					String raw = listResult.getTitle();
					// state 0 means no raw text and ends the dialog silently. state 2 means items
					// or a title exist. state 1 means text was heard but nothing usable came with
					// it.
					int state = 0;
					if (TextUtils.isEmpty(input)) {
						state = 0;
					} else if ((words != null && words.size() != 0)
							|| !TextUtils.isEmpty(raw)) {
						state = 2;
					} else {
						state = 1;
					}
					switch (state) {
					case 0:
						currentStatus = 6;
						notifyFinish();
						break;
					case 1:
						// no result, number not found
						if (ContactManager.isContactsEmpty(context)) {
							currentStatus = 6;
							promptUnavailable();
						} else {
							currentStatus = 1;
							promptNoInput();
						}
						break;

					case 2:
						// A digits-only title is treated as a number. The entry is built straight
						// from it, and the contact, confidence, empty-number and SIM checks are
						// skipped on the way to step 3.
						if (!TextUtils.isEmpty(raw) && TextUtils.isDigitsOnly(raw)) {
							selectedEntry = new ResourceInfo(
									raw, raw, "");
						} else {

							if (ContactManager.isContactsEmpty(context)) {
								currentStatus = 6;
								promptUnavailable();
								break;
							}
							selectedEntry = ContactManager.getOneShotContact(
									words, context);
							// No contact for the words: as in step 1, a missed round that asks
							// for the name.
							if (selectedEntry == null) {
								currentStatus = 1;
								handleNoInput();
								break;
							}
							// Below confidence 45 the match is read back for confirmation in step
							// 2. For example, 40 goes to step 2, while 45 or more goes on to the
							// empty-number and SIM checks.
							if (listResult.getConfidence() < 45) {
								currentStatus = 2;
								promptConfirmRepeat();
								break;
							} else if (TextUtils.isEmpty(selectedEntry
									.getArtist())) {
								currentStatus = 6;
								promptNoEntry();
								break;
							}
							// getInstance is called and its result discarded before the static
							// isSimAvailable query.
							CallStateMonitor.getInstance(context);
							if (!CallStateMonitor.isSimAvailable()) {
								currentStatus = 6;
								promptRetry();
								break;
							}
						}
						currentStatus = 3;
						promptConfirmEntry();
						break;
					}
				} else {
					currentStatus = 6;
					notifyFinish();
				}
				break;
			}
			// Handles the answer to the read-back. A confirm word above confidence 20 goes on to
			// calling, a cancel word returns to asking for a name, and anything else counts as a
			// missed round.
			case 2: {
				String input = result.getRawText();
				if (result.getConfidence() > 20
						&& matchesAnyWord(input, confirmWords)) {
					noInputCounter = 0;
					if (TextUtils.isEmpty(selectedEntry.getArtist())) {
						currentStatus = 6;
						promptNoEntry();
					} else {
						CallStateMonitor.getInstance(context);
						if (!CallStateMonitor.isSimAvailable()) {
							currentStatus = 6;
							promptRetry();
						} else {
							currentStatus = 3;
							promptConfirmEntry();
						}
					}
				} else if (result.getConfidence() > 20 && matchesAnyWord(input, cancelWords)) {
					noInputCounter = 0;
					currentStatus = 1;
					promptNoInput();
				} else {
					//others
					handleNoInput();
				}
				break;
			}
			// Handles the reply to the name prompt. Empty text or an ignore phrase counts as a
			// miss, only a WordListResult is parsed, and any other type ends the dialog.
			case 1: {
				String input = result.getRawText();
				if (TextUtils.isEmpty(input) || matchesAnyPhrase(input, ignoreWords)) {
					handleNoInput();
				}
				else if (result instanceof WordListResult) {
					List<String> words = ((WordListResult) result).getWords();
	
					String raw = ((WordListResult) result).getLabel();
					if ((words != null && words.size() != 0)
							|| !TextUtils.isEmpty(raw)) {
						if (!TextUtils.isEmpty(raw) && TextUtils.isDigitsOnly(raw)) {
							selectedEntry = new ResourceInfo(
									raw, raw, "");
						} else {
							if (ContactManager.isContactsEmpty(context)) {
								currentStatus = 6;
								promptUnavailable();
								break;
							}
							selectedEntry = ContactManager.getOneShotContact(
									words, context);
							if (selectedEntry == null) {
								handleNoInput();
								break;
							} else if (TextUtils.isEmpty(selectedEntry.getArtist())) {
								currentStatus = 6;
								promptNoEntry();
								break;
							}
						}
						// give advise
						if (result.getConfidence() < 45) {
							currentStatus = 2;
							promptConfirmRepeat();
						} else {
							CallStateMonitor.getInstance(context);
							if (!CallStateMonitor.isSimAvailable()) {
								currentStatus = 6;
								promptRetry();
							} else {
								// The counter is reset only on this high-confidence path; a
								// low-confidence match keeps its count.
								noInputCounter = 0;
								currentStatus = 3;
								promptConfirmEntry();
								break;
							}
						}
					} else {
						handleNoInput();
					}

				} else {
					currentStatus = 6;
					notifyFinish();
				}
				break;
			}
			// During the call, a hang-up word above confidence 20 ends the call and parks the
			// dialog in step 5. Anything else restarts listening.
			case 4: {
				String input = result.getRawText();
				//repeat
				if (result.getConfidence() > 20
						&& matchesAnyWord(input, repeatWords)) {
					noInputCounter = 0;
					CallStateMonitor.endCall();
					currentStatus = 5;
				} else {
					notifyRecognition(2);
				}
				break;
			}
			// Steps 3 and 5 ignore results. Step 3 waits for pause to place the call, and step 5
			// ends on the next pause through its default branch.
			case 3:
			case 5: {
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
		android.support.v4.app.b.d(tag, "startNextAction");
		synchronized (lock) {
			switch (currentStatus) {
			case 0:
				break;
			case 1:
				notifyRecognition(3);
				break;
			case 2:
				notifyRecognition(6);
				break;
			case 4:
				notifyRecognition(2);
				break;
			case 3:
                // Step 3 places the call. If ContactManager reports a prefix number, the dialog is
                // marked finished and DelayedStartAction calls pause again, which reaches the
                // default branch. Otherwise the dialog moves to step 4 and listens for hang-up
                // words while the call starts.
                currentStatus = 4;
                if (ContactManager.isPrefixNumber(selectedEntry.getArtist(), context)) {
                    currentStatus = 6;
                    postStartNext(true);
                } else {
                    notifyRecognition(2);
                    postStartNext(false);
                }
				break;
			default:
				noInputCounter = 0;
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
