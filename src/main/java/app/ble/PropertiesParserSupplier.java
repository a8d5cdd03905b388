/*
 * A Dagger Factory that returns the library's characteristic properties parser, with one shared
 * supplier instance reached through Holder.
 */
package app.ble;

import com.polidea.rxandroidble2.internal.connection.ConnectionModule_ProvideCharacteristicPropertiesParserFactory;
import bleshadow.dagger.internal.Factory;

public final class PropertiesParserSupplier implements Factory {
    @Override
    public final Object get() {
        // Each call returns a new CharacteristicPropertiesParser; INSTANCE holds no state.
        return ConnectionModule_ProvideCharacteristicPropertiesParserFactory.provideCharacteristicPropertiesParser();
    }

    /**
     * The JVM creates INSTANCE when Holder is first accessed, not when the outer class loads.
     */
    public static final class Holder {
        public static final PropertiesParserSupplier INSTANCE = new PropertiesParserSupplier();
    }
}
