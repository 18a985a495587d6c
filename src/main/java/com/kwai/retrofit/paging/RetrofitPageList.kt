package com.kwai.retrofit.paging

import com.kwai.retrofit.page.PageList
import com.kwai.retrofit.response.CursorResponse
import io.reactivex.Observable

/**
 * A [PageList] whose pages come from one API request each. Subclasses give the request as
 * createRequest() or, in the older form, onCreateRequest().
 */
abstract class RetrofitPageList<RESPONSE : CursorResponse<MODEL>, MODEL> : PageList<RESPONSE, MODEL>() {

    open fun createRequest(): Observable<RESPONSE> = onCreateRequest()

    open fun onCreateRequest(): Observable<RESPONSE> =
            throw UnsupportedOperationException("${javaClass.name} gives no request")

    override fun requestNextPage(): Observable<RESPONSE> = createRequest()
}
