-- Stand-in for Oracle's WM_CONCAT aggregate, which H2 lacks (class stubs.oracle.WmConcat).
CREATE AGGREGATE IF NOT EXISTS WM_CONCAT FOR 'stubs.oracle.WmConcat';
