package com.melladex.elcanomovil.uiSelectStation.main
