package com.velbeno.ringtone.edit.clip.controlviews;
