package com.melladex.elcanomovil.uiHome.data
