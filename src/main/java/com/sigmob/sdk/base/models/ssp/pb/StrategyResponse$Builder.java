package com.sigmob.sdk.base.models.ssp.pb;

import com.sigmob.sdk.base.models.sigdsp.pb.AdSlot;
import com.sigmob.wire.Message$Builder;
import com.sigmob.wire.internal.Internal;

import java.util.List;

public final class StrategyResponse$Builder extends Message$Builder<StrategyResponse, StrategyResponse$Builder> {
    /**
     * code starts at DEFAULT_CODE (0) and both strings at "", so a field left unset builds as that
     * value, not null.
     */
    public Integer code = StrategyResponse.DEFAULT_CODE;

    public String error_message = "";

    public String uid = "";

    /**
     * These lists must stay mutable, because the decoder appends each tag-3 and tag-5 element
     * straight into them.
     */
    public List<Strategy> strategy = Internal.newMutableList();

    public List<AdSlot> slots = Internal.newMutableList();

    @Override
    public final StrategyResponse build() {
        return new StrategyResponse(this.code, this.error_message, this.strategy, this.uid, this.slots, super.buildUnknownFields());
    }

    public final StrategyResponse$Builder code(Integer code) {
        this.code = code;
        return this;
    }

    public final StrategyResponse$Builder error_message(String error_message) {
        this.error_message = error_message;
        return this;
    }

    public final StrategyResponse$Builder slots(List<AdSlot> slots) {
        Internal.checkElementsNotNull(slots);
        this.slots = slots;
        return this;
    }

    /**
     * Keeps the caller's list itself. Later add calls on builder.strategy go into that list, so it
     * has to accept additions.
     */
    public final StrategyResponse$Builder strategy(List<Strategy> strategy) {
        Internal.checkElementsNotNull(strategy);
        this.strategy = strategy;
        return this;
    }

    public final StrategyResponse$Builder uid(String uid) {
        this.uid = uid;
        return this;
    }
}
