package com.velbeno.base
