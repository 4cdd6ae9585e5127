// Stand-in for Forge 1.20.1 (not served here): IConfigSpec, a config spec the host feeds parsed TOML.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;

public interface IConfigSpec<T extends IConfigSpec<T>> {
    void acceptConfig(CommentedConfig data);
}
