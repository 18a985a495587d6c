package com.lorrenia.commonmodel.utils
