package com.melladex.elcanomovil.notifications
