package ti.nfc;

import org.appcelerator.kroll.KrollModule;

/**
 * The module's Java class; its constants, create functions and type properties are all on its
 * prototype, NfcModulePrototype.
 */
public class NfcModule extends KrollModule
{
}
