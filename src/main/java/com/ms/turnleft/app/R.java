package com.ms.turnleft.app;

public final class R {
}
