package stubs.fabric;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

/**
 * Stand-in for the Fabric loader's launch of a server. It reads the mod's fabric.mod.json, adds
 * each mixin config it lists to the real Mixin library, then loads the stand-in MinecraftServer
 * through a class loader that applies the mixins and calls its method_29741 (runServer), so the
 * mixins run where they would on a real server.
 */
public final class Launcher {

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        MixinBootstrap.init();
        try (Reader reader = new InputStreamReader(Launcher.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            for (JsonElement config : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("mixins")) {
                Mixins.addConfiguration(config.isJsonObject() ? config.getAsJsonObject().get("config").getAsString() : config.getAsString());
            }
        }
        // The loader moves Mixin on to the DEFAULT phase; until then no mixin is applied.
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        ClassLoader loader = ((StandInMixinService) MixinService.getService()).createTransformingLoader();
        Class<?> server = Class.forName("net.minecraft.server.MinecraftServer", true, loader);
        server.getMethod("method_29741").invoke(server.getConstructor().newInstance());
    }
}
