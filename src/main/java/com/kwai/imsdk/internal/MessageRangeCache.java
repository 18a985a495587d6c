/*
 * Caches a conversation's messages and derives two sorted lists from them: one deduplicated by
 * conversation and message id, and one cut at the first seq gap that the known seq ranges do not
 * cover, with that gap recorded in missingRange. Messages of a type for which
 * ImStatusUtils.isInRange holds are not stored; they only add their upload-state seq range to
 * rangeCache. Removing a message records its seq as a covered range, so the hole it leaves is not
 * later reported as missing. addMessages, restoreMessages and deleteMessages change the map and
 * then rebuild both lists once. Writes to messageMap lock on it, and changes to rangeCache lock on
 * rangeCache.
 */
package com.kwai.imsdk.internal;

import android.text.TextUtils;

import com.kwai.imsdk.attachment.BaseAttachment;
import com.kwai.imsdk.internal.data.SeqRange;
import com.kwai.imsdk.internal.util.MessageTimeUtils;
import com.kwai.imsdk.internal.util2.ImStatusUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class MessageRangeCache {
	private interface EqualityTester<T> {
		boolean isEqual(T object1, T object2);
	}

	/**
	 * Sorts ranges by max seq descending, then min seq descending, with nulls first; e.g. [5,9]
	 * precedes [1,9], which precedes [3,4]. addRange's merge depends on this order.
	 */
	private static final Comparator rangeComparator = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			SeqRange r1 = (SeqRange) o1;
			SeqRange r2 = (SeqRange) o2;
			if (r1 == null && r2 != null) {
				return -1;
			}
			if (r1 != null && r2 == null) {
				return 1;
			}
			if (r1 == null && r2 == null) {
				return 0;
			}
			if (r1.equals(r2)) {
				return 0;
			}
			if (r1.getMaxSeq() > r2.getMaxSeq()) {
				return -1;
			}
			if (r1.getMaxSeq() < r2.getMaxSeq()) {
				return 1;
			}
			if (r1.getMinSeq() > r2.getMinSeq()) {
				return -1;
			}
			if (r1.getMinSeq() < r2.getMinSeq()) {
				return 1;
			}
			return 0;
		}

	};

	/**
	 * Orders by local seq, then sequence id (both descending), then by state
	 * (ascending).
	 */
	private static final Comparator messageSeqComparator = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			BaseAttachment r1 = (BaseAttachment) o1;
			BaseAttachment r2 = (BaseAttachment) o2;
			// Null entries sort before all others.
			if (r1 == null && r2 != null) {
				return -1;
			}
			if (r1 != null && r2 == null) {
				return 1;
			}
			if (r1 == null && r2 == null) {
				return 0;
			}
			if (r1.getLocalSeq() > r2.getLocalSeq()) {
				return -1;
			}
			if (r1.getLocalSeq() < r2.getLocalSeq()) {
				return 1;
			}
			if (r1.getSequenceId() > r2.getSequenceId()) {
				return -1;
			}
			if (r1.getSequenceId() < r2.getSequenceId()) {
				return 1;
			}
			if (r1.getState() < r2.getState()) {
				return -1;
			}
			if (r1.getState() > r2.getState()) {
				return 1;
			}
			return 0;
		}

	};

	/**
	 * Two attachments count as the same message when runtime class, category, key, conversation id
	 * and message id all match; local seq is ignored, so copies stored at different seqs match.
	 */
	private static final EqualityTester<BaseAttachment> equalityTester = new EqualityTester<BaseAttachment>() {
		@Override
		public boolean isEqual(BaseAttachment r1, BaseAttachment r2) {
			if (r1 == r2) {
				return true;
			}
			if ((r1 == null) || (r2 == null) || !r1.getClass().equals(r2.getClass())) {
				return false;
			}
			return r1.getCategory() == r2.getCategory() && TextUtils.equals(r1.getKey(), r2.getKey())
					&& TextUtils.equals(r1.getConversationId(), r2.getConversationId())
					&& r1.getMessageId() == r2.getMessageId();
		}

	};

	/**
	 * Display order: sort time descending, then message id descending, then state ascending. A
	 * sort time of 0 or of the fixed value checked below is replaced by the local seq first, so
	 * comparing writes to the attachments being compared.
	 */
	public static final Comparator messageComparator = new Comparator() {
		@Override
		public int compare(Object o1, Object o2) {
			BaseAttachment r1 = (BaseAttachment) o1;
			BaseAttachment r2 = (BaseAttachment) o2;
			if (r1 == null && r2 != null) {
				return -1;
			}
			if (r1 != null && r2 == null) {
				return 1;
			}
			if (r1 == null && r2 == null) {
				return 0;
			}

			if (r1.getSortTime() == 0 || r1.getSortTime() == -2147389650L) {
				r1.setSortTime(r1.getLocalSeq());
			}
			if (r2.getSortTime() == 0 || r2.getSortTime() == -2147389650L) {
				r2.setSortTime(r2.getLocalSeq());
			}

			if (r1.getSortTime() > r2.getSortTime()) {
				return -1;
			}
			if (r1.getSortTime() < r2.getSortTime()) {
				return 1;
			}
			if (r1.getMessageId() > r2.getMessageId()) {
				return -1;
			}
			if (r1.getMessageId() < r2.getMessageId()) {
				return 1;
			}
			if (r1.getState() < r2.getState()) {
				return -1;
			}
			if (r1.getState() > r2.getState()) {
				return 1;
			}
			return 0;
		}
	};

	/**
	 * Conversation id, message id and local seq are joined with no separator, so one message
	 * stored at two seqs gets two entries; e.g. conversation "c1", id 42, seq 7 gives "c1427".
	 */
	private static String buildKey(final BaseAttachment message) {
		if (message != null) {
			StringBuilder buffer = new StringBuilder(3 * 16);
			buffer.append(message.getConversationId());
			buffer.append(message.getMessageId());
			buffer.append(message.getLocalSeq());
			return buffer.toString();
		} else {
			return "";
		}
	}

	/**
	 * Same key without the local seq. keySet collects it so restoreMessages can tell which
	 * messages were added before.
	 */
	private static String buildRangeKey(final BaseAttachment message) {
		if (message != null) {
			StringBuilder buffer = new StringBuilder(3 * 16);
			buffer.append(message.getConversationId());
			buffer.append(message.getMessageId());
			return buffer.toString();
		} else {
			return "";
		}
	}

	/**
	 * Every stored message, keyed by buildKey; both lists are rebuilt from its values.
	 */
	final HashMap<String, BaseAttachment> messageMap = new HashMap<String, BaseAttachment>(32);
	final Set<String> keySet = new HashSet<String>(32);
	volatile List<BaseAttachment> dedupedMessages; // deduplicated by conversation id and message id.
	volatile List<BaseAttachment> pendingMessages; // deduplicated by conversation id and message id, cut at the
													// first seq gap not covered by the range cache.

	final RangeList rangeCache = new RangeList();
	/**
	 * Set by rebuildLists to the seqs between the last kept message and the first message past an
	 * uncovered gap; a later rebuild without a gap leaves it unchanged.
	 */
	public volatile SeqRange missingRange = null;

	/**
	 * Passed with forceSync to MessageTimeUtils.markShowTimeFlags after each non-empty rebuild;
	 * nothing in this class changes them.
	 */
	public long minSeq = -1L;
	public long maxSeq = -1L;
	public volatile boolean forceSync = false;

	/**
	 * In-range types only add their upload-state range, and with checkDup also evict every stored
	 * copy of the message found under the same buildKey. Other messages are stored, and the lists
	 * are rebuilt only when needRbuildLists is set.
	 */
	final void put(BaseAttachment message, boolean needRbuildLists, boolean checkDup) {
		if (message == null) {
			return;
		}
		if (ImStatusUtils.isInRange(message.getType())) {
			if (message.getUploadState() != null) {
				synchronized (rangeCache) {
					rangeCache.addRange(message.getUploadState());
				}
				if (checkDup) {
					BaseAttachment messageInfo;
					synchronized (messageMap) {
						messageInfo = messageMap.get(buildKey(message));
					}
					// The stored match is passed on rather than the incoming message, since
					// removeOverlapping returns early for in-range types.
					if (messageInfo != null) {
						removeOverlapping(messageInfo);
					}
				}
			}
		} else {
			synchronized (messageMap) {
				// A later message with the same key replaces the earlier one, while keySet keeps
				// only the id pair.
				this.messageMap.put(buildKey(message), message);
				this.keySet.add(buildRangeKey(message));
			}
			if (needRbuildLists) {
				rebuildLists();
			}
		}
	}

	/**
	 * Removes every stored copy that equalityTester matches, whatever its seq, then records each
	 * removed seq in rangeCache.
	 */
	private void removeOverlapping(BaseAttachment message) {
		if (message == null) {
			return;
		}
		if (ImStatusUtils.isInRange(message.getType())) {
			return;
		}
		ArrayList<BaseAttachment> overlappingMessages = new ArrayList<BaseAttachment>();

		// Find all overlapping messages first,
		// then remove them from the map.
		synchronized (messageMap) {
			// The scan runs over a copy of the values, so removing matches from the map cannot
			// disturb the iteration.
			ArrayList<BaseAttachment> snapshotMessages = new ArrayList<BaseAttachment>(messageMap.values());
			for (int i = 0; i < snapshotMessages.size(); i++) {
				BaseAttachment curMessage = snapshotMessages.get(i);
				if (equalityTester.isEqual(message, curMessage)) {
					overlappingMessages.add(curMessage);
				}
			}

			if (!overlappingMessages.isEmpty()) {
				for (BaseAttachment curMessage : overlappingMessages) {
					messageMap.remove(buildKey(curMessage));
				}
			}
		}

		// Add the seqs of these messages to the range cache.
		synchronized (rangeCache) {
			if (!overlappingMessages.isEmpty()) {
				for (BaseAttachment curMessage : overlappingMessages) {
					// Each removed seq becomes a one-seq range, so the next rebuild treats the
					// hole left by the deleted message as covered, not missing.
					rangeCache.addRange(new SeqRange(curMessage.getLocalSeq(), curMessage.getLocalSeq()));
				}
			}
		}
	}

	/**
	 * Rebuilds the deduplicated and pending message lists from the message map.
	 */
	private void rebuildLists() {
		synchronized (messageMap) {
			if (!messageMap.isEmpty()) {
				ArrayList<BaseAttachment> values = new ArrayList<BaseAttachment>(messageMap.values());
				// Sorting by local seq descending makes the loop below keep, for each conversation
				// and message id, the copy with the highest seq, or the lowest state when seq and
				// sequence id tie.
				Collections.sort(values, messageSeqComparator);

				// deduplicate all messages
				dedupedMessages = new ArrayList<BaseAttachment>(messageMap.size());
				final HashSet<String> added = new HashSet<String>(messageMap.size());
				for (int i = 0; i < values.size(); i++) {
					BaseAttachment message = values.get(i);
					String conversationAndMessageId = message.getConversationId() + message.getMessageId();
					if (!added.contains(conversationAndMessageId)) {
						dedupedMessages.add(message);
						added.add(conversationAndMessageId);
					}
				}

				// build the pending list, stopping at the first gap outside the cached ranges
				added.clear();
				pendingMessages = new ArrayList<BaseAttachment>(values.size());
				// Seq of the last kept message; -1 means none has been kept yet, so the first
				// message can never open a gap.
				long nextSeq = -1L;
				for (int i = 0; i < values.size(); i++) {
					BaseAttachment message = values.get(i);
					String conversationAndMessageId = message.getConversationId() + message.getMessageId();
					// messages without a seq in state 2 are kept regardless of gaps
					if (message.getLocalSeq() == 0L && 2 == message.getState()) {
						if (!added.contains(conversationAndMessageId)) {
							pendingMessages.add(message);
							added.add(conversationAndMessageId);
						}
						continue;
					} else if (nextSeq != -1L && nextSeq - message.getLocalSeq() > 1) {
						if (!rangeCache.containsSeq(message.getLocalSeq())) {
							missingRange = new SeqRange(message.getLocalSeq() + 1, nextSeq - 1);
							break;
						}
						if (!added.contains(conversationAndMessageId)) {
							pendingMessages.add(message);
							added.add(conversationAndMessageId);
						}
						nextSeq = message.getLocalSeq();
						continue;
					}
					if (!added.contains(conversationAndMessageId)) {
						pendingMessages.add(message);
						added.add(conversationAndMessageId);
					}
					nextSeq = message.getLocalSeq();
				}
				// Kept messages are re-sorted into display order before their time flags are
				// marked.
				if (pendingMessages != null && pendingMessages.size() > 0) {
					Collections.sort(pendingMessages, messageComparator);
					MessageTimeUtils.markShowTimeFlags(minSeq, pendingMessages, maxSeq, forceSync);
				}

			} else {
				// Both lists are cleared here.
				dedupedMessages = null;
				pendingMessages = null;
			}
		}
	}

	/**
	 * The list must not be null. Each message removes all its stored copies and marks their seqs
	 * covered, followed by a single rebuild.
	 */
	public final void deleteMessages(List<BaseAttachment> messages) {
		if (!messages.isEmpty()) {
			for (int i = 0; i < messages.size(); i++) {
				removeOverlapping(messages.get(i));
			}
			rebuildLists();
		}
	}

	/**
	 * Only messages whose id pair is in keySet and whose state is not invalid are put again, with
	 * checkDup. For in-range types that evicts the stored copy; other types are stored again,
	 * replacing any entry under the same buildKey. The list must not be null.
	 */
	public final void restoreMessages(List<BaseAttachment> messages) {
		if (!messages.isEmpty()) {
			for (int i = 0; i < messages.size(); i++) {
				if (!ImStatusUtils.isInvalid(messages.get(i).getState())
						&& keySet.contains(buildRangeKey(messages.get(i)))) {
					put(messages.get(i), false, true);
				}
			}
			rebuildLists();
		}
	}

	/**
	 * Null or empty input is ignored; invalid-state messages are skipped, and the lists are
	 * rebuilt once after all the puts rather than once per message.
	 */
	public final void addMessages(List<BaseAttachment> messages) {
		if (messages != null && !messages.isEmpty()) {
			for (int i = 0; i < messages.size(); i++) {
				// skip invalid state messages
				if (!ImStatusUtils.isInvalid(messages.get(i).getState())) {
					put(messages.get(i), false, false);
				}
			}
			rebuildLists();
		}
	}

	/**
	 * Keeps seq ranges merged and ordered from highest to lowest.
	 */
	static final class RangeList {
		List<SeqRange> ranges = new ArrayList<SeqRange>();

		public final void addRange(SeqRange r) {
			// Ranges that are null or fail SeqRange.isValid are dropped.
			if (r == null || !r.isValid()) {
				return;
			}
			if (ranges.isEmpty()) {
				ranges.add(r);
			} else {
				ranges.add(r);
				Collections.sort(ranges, rangeComparator);
				List<SeqRange> result = new ArrayList<SeqRange>();

				// Walks from the highest range down, lowering nextMin while the next range reaches
				// it; e.g. [8,10], [5,9], [1,3] merge into [5,10] and [1,3]. Ranges that only
				// touch, such as [6,7] and [4,5], stay apart because 5 is below 6.
				long nextMin = ranges.get(0).getMinSeq();
				long nextMax = ranges.get(0).getMaxSeq();
				for (int i = 0; i < ranges.size(); i++) {
					if (ranges.get(i).getMaxSeq() >= nextMin) {
						nextMin = Math.min(nextMin, ranges.get(i).getMinSeq());
					} else {
						result.add(new SeqRange(nextMin, nextMax));
						nextMin = ranges.get(i).getMinSeq();
						nextMax = ranges.get(i).getMaxSeq();
					}
				}
				result.add(new SeqRange(nextMin, nextMax));
				ranges = result;
			}
		}

		public final boolean containsSeq(long seq) {
			if (ranges != null && !ranges.isEmpty()) {
				for (int i = 0; i < ranges.size(); i++) {
					SeqRange range = ranges.get(i);
					long min = range.getMinSeq();
					long max = range.getMaxSeq();
					// E.g. [5,9] accepts seqs 4 through 10 and [0,3] accepts 0 through 4, so a seq
					// right next to a recorded range counts as covered.
					boolean isContains = min > 0L
							? seq >= min - 1 /* min > 0, check seq as [min-1,max+1]*/ && seq <= max + 1
							: seq >= min/* min <= 0, check seq as [min,max+1] */ && seq <= max + 1;
					if (isContains) {
						return true;
					}
				}
			}
			return false;
		}
	}
}
