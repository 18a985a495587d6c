/*
 * Backs a paged chat screen for one conversation. createRequest loads pages from ImManager, using
 * the last loaded message as the cursor, and a listener registered in onBind keeps the list in
 * step with changes that the IM layer reports. Index 0 is treated as the newest end: incoming
 * messages are inserted there, while lastMessage tracks the final element for the next page.
 * onCleared unregisters the listener and closes the conversation, so bind and clear must pair up.
 */
package com.velbeno.ringtone.im.controlviews

import com.kwai.app.controlviews.v2.LoadMorePageListCVM
import com.kwai.common.rx.utils.MapConverter
import com.kwai.imsdk.ConversationInfo
import com.kwai.imsdk.ImManager
import com.kwai.imsdk.LoadMessagesCallback
import com.kwai.imsdk.OnKwaiMessageChangeListener
import com.kwai.imsdk.MessageCallback
import com.kwai.imsdk.SuccessCallback
import com.kwai.imsdk.msg.MessageResult
import com.kwai.imsdk.msg.TextMsg
import com.kwai.retrofit.response.CursorResponse
import com.velbeno.mvvm.BaseViewModel
import com.velbeno.mvvm.SimpleItemViewModel
import com.velbeno.ringtone.account.AccountManager
import com.velbeno.ringtone.exception.AppException
import io.reactivex.Observable

class PrivateMessageListCVM(
        val kwaiConversation: ConversationInfo,
        private val onMessageReceivedListener: MessageListListener
) : LoadMorePageListCVM() {

    /**
     * Messages requested per page; the callback's hasMore decides whether another page follows.
     */
    val pageSize = 20

    override fun createViewModel(dataItem: Any, itemType: Int): BaseViewModel {
        return SimpleItemViewModel(MapConverter.convert<MessageResult>(dataItem))
    }

    /**
     * Paging cursor passed to loadMessages: null on the first request, then the last element of
     * the latest non-empty result or reload.
     */
    var lastMessage: MessageResult? = null

    override fun getItemType(dataItem: Any): Int {
        // Messages sent by the current account get type 2 and all others type 1; anything that is
        // not a MessageResult falls back to the parent's type.
        if (dataItem is MessageResult) {
            val isSendByMe = dataItem.sender == AccountManager.getInstance().userId
            if (isSendByMe) {
                dataItem.msgType
                return 2
            } else {
                dataItem.msgType
                return 1
            }
        }
        return super.getItemType(dataItem)
    }

    override fun createRequest(): Observable<out CursorResponse<Any>> {
        return Observable.create { emitter ->
            ImManager.getInstance().loadMessages(kwaiConversation, lastMessage, pageSize, true, object : LoadMessagesCallback {
                override fun onSuccess(hasMore: Boolean, messageList: MutableList<MessageResult>?) {
                    var typeMessageList = messageList

                    // On the first response the page is replaced by the list getMessages returns
                    // for the conversation, so the screen starts with what ImManager already
                    // holds.
                    if (firstLoad) {
                        firstLoad = false
                        typeMessageList = ImManager.getInstance().getMessages(kwaiConversation)
                    }

                    // An empty or null result keeps the old cursor, and null becomes an empty
                    // list, so the response never carries null.
                    lastMessage = if (typeMessageList != null && typeMessageList.size > 0) typeMessageList.last() else lastMessage
                    emitter.onNext(PrivateMessageListResponse(typeMessageList ?: ArrayList(), hasMore) as CursorResponse<Any>)
                    emitter.onComplete()
                }

                override fun onError(errorCode: Int, errMsg: String?) {
                    // tryOnError skips delivery when the subscriber has already been disposed,
                    // instead of raising an undeliverable error.
                    emitter.tryOnError(AppException(errorCode, errMsg))
                }

            })
        }
    }

    /**
     * Cleared by the first successful load, so only that response is swapped for the getMessages
     * list.
     */
    var firstLoad = true

    private val messageChangeListener = object : OnKwaiMessageChangeListener() {
        override fun onMessagesChanged(changeType: Int, list: MutableList<MessageResult>) {
            // The lock is the class object, so every instance of this view model shares it.
            synchronized(PrivateMessageListCVM::class.java) {
                // Change types other than 1 rebuild the list from getMessages and reset the
                // cursor; type 1 inserts only messages whose target equals this conversation's
                // target.
                if (changeType != 1) {
                    // 不是新增消息
                    val items = getDataList()
                    items.clear()
                    val messages = ImManager.getInstance().getMessages(kwaiConversation)
                    lastMessage = if (messages.isNotEmpty()) messages.last() else lastMessage
                    items.addAll(messages)
                    getListLiveData().setValue(items)
                } else {
                    // 新消息

                    val messages = list.filter {
                        it.target == kwaiConversation.target
                    }

                    // Inserted at 0 without moving lastMessage, since paging continues from the
                    // other end.
                    insertItems(0, messages)
                    onMessageReceivedListener.onListChanged()
                }
            }
        }
    }

    override fun onBind() {
        super.onBind()
        ImManager.getInstance().registerMessageChangeListener(messageChangeListener)
    }

    override fun onCleared() {
        super.onCleared()
        ImManager.getInstance().unregisterMessageChangeListener(messageChangeListener)

        // Both results of closing are ignored.
        ImManager.getInstance().closeConversation(kwaiConversation, object : SuccessCallback {
            override fun onSuccess() {

            }

            override fun onError(errorCode: Int, errMsg: String) {

            }

        })
    }

    fun addMessage(msg: MessageResult) {
        addItem(msg)
    }

    /**
     * Nothing is sent until subscription, and each new subscriber sends the message again.
     */
    fun sendTextMessage(text: String): Observable<MessageResult> {
        return Observable.create { emitter ->
            ImManager.getInstance().sendMessage(TextMsg(kwaiConversation.targetType, kwaiConversation.target, text), object : MessageCallback() {
                override fun onSuccess(msg: MessageResult) {
                    emitter.onNext(msg)
                    emitter.onComplete()
                }

                override fun onError(msg: MessageResult?, errorCode: Int, errMsg: String) {
                    emitter.tryOnError(AppException(errorCode, errMsg))
                }

            })
        }
    }

    fun sendMessage(msg: MessageResult): Observable<MessageResult> {
        return Observable.create { emitter ->
            ImManager.getInstance().sendMessage(msg, object : MessageCallback() {
                override fun onSuccess(msg: MessageResult) {
                    emitter.onNext(msg)
                    emitter.onComplete()
                }

                override fun onError(msg: MessageResult?, errorCode: Int, errMsg: String) {
                    emitter.tryOnError(AppException(errorCode, errMsg))
                }

            })
        }
    }

    interface MessageListListener {
        fun onListChanged()
    }

    class PrivateMessageListResponse(
            private val inputItems: List<MessageResult>,
            private val hasMore: Boolean) : CursorResponse<Any> {
        override fun getItems(): List<MessageResult> {
            return inputItems
        }

        override fun hasMore(): Boolean {
            return hasMore
        }

        /**
         * Always empty; paging relies on lastMessage rather than a cursor string.
         */
        override fun getCursor(): String {
            return ""
        }

        fun getHasMore(): Boolean {
            return hasMore
        }
    }
}
