package com.google.firebase.q;

public interface i_2 {
    String a();
}
