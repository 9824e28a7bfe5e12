/** Real pixels for every test and the start, so all run in one Robolectric sandbox. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.bravovel.movyint;

import org.robolectric.annotation.GraphicsMode;
