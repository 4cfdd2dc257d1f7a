// Global script of the sample content: run by the script engine when the issue opens.
function pictureTapped() {
    ste.setValue("pictureTapped", "yes");
}
